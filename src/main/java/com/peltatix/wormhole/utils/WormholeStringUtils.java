/*
 * hasLength is false only for null or empty strings, so a blank " " counts as having length.
 */
package com.peltatix.wormhole.utils;

public class WormholeStringUtils {

    public static boolean hasLength(String str) {
        return str != null && !str.isEmpty();
    }
}
