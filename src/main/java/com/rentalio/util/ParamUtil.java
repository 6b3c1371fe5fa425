/*
 * Builds a canonical parameter string for signing from a map, with no URL-encoding of keys or
 * values.
 */
package com.rentalio.util;

import java.util.Map;
import java.util.TreeMap;

public class ParamUtil {

    // 按键名排序拼成 key=value&key=value，用于签名；null 值不发送，也不参与签名
    public static String toQueryString(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts keys in case-sensitive String order, e.g. {b=2, a=1, c=null}
        // gives "a=1&b=2"; values are appended through toString.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
