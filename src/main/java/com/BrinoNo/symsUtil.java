package com.BrinoNo;

/**
 * Small null and hex helpers.
 */
public class symsUtil {
    /**
     * Parses a two-digit hex string as a signed byte and widens it to int, so "FF" gives -1
     * (0xffffffff) and "21" gives 0x21.
     */
    public static int hexStringToByte(String hex) {
        return (byte) Integer.parseInt(hex, 16);
    }

    public static <T> T defaultIfnull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
