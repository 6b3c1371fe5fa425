/*
 * Null-or-empty checks that treat strings, collections and maps by their content and any other
 * object by its toString text.
 */
package com.rentalio.util;

import java.util.Collection;
import java.util.Map;

/**
 * 判断空数据的工具类
 *
 */
public class ObjectUtil {
    // 判断是否是空
    public static boolean isEmpty(Object obj) {
        // Any object whose toString() returns "null" or "" counts as empty.
        if (obj == null || "null".equals(obj.toString()) || "".equals(obj.toString())) {
            return true;
        }
        if (obj instanceof String) {
            // Whitespace-only strings count as empty.
            return ((String) obj).trim().length() == 0;
        } else if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        } else if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

}
