/*
 * Converts decimal amount strings to whole cents by editing the text, and formats numbers with two
 * decimal places.
 */
package com.rentalio.util;

import java.text.DecimalFormat;

public class MoneyUtil {


    /**
     * 转成分操作
     *
     * @param input 必须为字符串
     */
    public static String toCents(String input) {
        input = input.replaceAll("", "");
        int idx = input.indexOf(".");
        int len = input.length();

        Long cents = 0L;
        if (idx == -1) {
            cents = Long.valueOf(input + "00");
        } else {
            // Digits past the second decimal place are cut off, not rounded: "12.345" becomes
            // "1234", "12.5" becomes "1250", "12." becomes "1200", and "12" becomes "1200".
            if (len - idx >= 3) {
                cents = Long.valueOf(input.substring(0, idx + 3).replace(".", ""));
            } else if (len - idx == 2) {
                String temp = input.substring(0, idx + 2).replace(".", "");
                cents = Long.valueOf(temp + "0");
            } else {
                String temp = input.substring(0, idx + 1).replace(".", "");
                cents = Long.valueOf(temp + "00");
            }
        }
        return cents.toString();
    }


    public static String formatMoney(double num) {
        // Always at least one integer digit and exactly two decimals, so 5 becomes "5.00" and
        // 0.456 becomes "0.46".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(num);
    }

}
