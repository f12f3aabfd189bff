// Small replacement for AppGallery Connect's hex helper (com.huawei.agconnect.config.impl.Hex,
// not served): decodes a hex string into bytes. An odd length or a non-hex digit gives an empty
// array.
package com.huawei.agconnect.config.impl;

public class Hex {

    private Hex() {
    }

    public static byte[] decodeHexString(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
