package com.huawei.holosens.utils;

import com.huawei.holosens.utils.secure.DigestUtils;

/**
 * Hashes for the server: SHA-256 as hex.
 */
public class EncryptUtil {
    private EncryptUtil() {
    }

    public static String getSHA256StrHex(String text) {
        return DigestUtils.sha256Encrypt(text);
    }
}
