/*
 * Stateless static helpers through which the SDK reads device and app facts. The only shared state
 * is the public oaid field, which stays empty until it is assigned. Lookup failures are caught and
 * become fallback values (0, an empty string or a random id) instead of being thrown.
 */
package com.zalvaza.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valdanor.pap.util.DeviceUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Device and app facts for the SDK and the page.
 */
public class ZSUtils {
    /**
     * Set by OaidListener once the identifier SDK answers.
     */
    public static String oaid = "";

    public static int getVersionCode(Context context) {
        try {
            // Looks up the app's own package; if the lookup fails the version code is 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The first letter of each Chinese character's pinyin; other characters are kept as they are.
     */
    public static String getPinYinHead(String str) {
        StringBuilder head = new StringBuilder();
        // A null input gives an empty string.
        if (str == null) {
            return "";
        }
        for (int i = 0; i < str.length(); i++) {
            char word = str.charAt(i);
            // Returns null for characters that are not Chinese, and those are copied as they are.
            // For example, "中A" gives zA.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyin != null && pinyin.length > 0) {
                // Takes the first reading's first letter; tone digits come at the end of a
                // reading, so they never reach this position.
                head.append(pinyin[0].charAt(0));
            } else {
                head.append(word);
            }
        }
        return head.toString();
    }

    public static float px2dp(Context context, int px) {
        // At density 3, 90 px gives 30.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int convertSize(Context context, int px) {
        // Adding 0.5 before the cast rounds the value: at density 3, 100 px is 33.33 dp and gives
        // 33, while 101 px is 33.67 dp and gives 34.
        return (int) (px2dp(context, px) + 0.5f);
    }

    /**
     * The first IPv4 address that is not the loopback, else "".
     */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, which is why
            // null is checked.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Interfaces come in the system's order, so the first match wins when several
                    // are up; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The Android id, or a random id where the device has none.
     */
    public static String getDeviceId(Context context) {
        String androidId = DeviceUtils.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            // A new random UUID is made on each call, so without an Android id the value differs
            // from call to call.
            return UUID.randomUUID().toString();
        }
        return androidId;
    }
}
