/*
 * Simple string helpers for file paths and URIs.
 */
package com.rentalio.util;

public class PathUtil {
    public static String stripFilePrefix(String path) {
        int prefixIndex = path.startsWith("file:") ? "file:".length() : 0;
        return path.substring(prefixIndex);
    }

    public static String getFileExtension(String path) {
        int pointIndex = path.lastIndexOf(".");
        int lastIndex = path.length();
        // lastIndex is the length and is never -1, so only the dot matters: "a/b.tar.gz" gives
        // "gz", a trailing dot gives "", and no dot gives null.
        if (pointIndex != -1 && lastIndex != -1) {
            return path.substring(pointIndex + 1, lastIndex);
        } else {
            return null;
        }
    }

}
