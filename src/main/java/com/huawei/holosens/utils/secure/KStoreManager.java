/*
 * Encrypts and decrypts strings with AES-GCM keys kept in the Android Keystore under a
 * caller-chosen alias, and creates a key on first use. Ciphertext is Base64 without line wraps,
 * wrapping a 4-byte IV length, the IV, and the GCM output (ciphertext plus a 128-bit tag). The
 * keystore is loaded lazily: hasAlias calls init when the field is null, and both getAesK and
 * createAesK go through hasAlias first. Failures are logged and turned into an empty string or
 * null rather than thrown.
 */
package com.huawei.holosens.utils.secure;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import timber.log.Timber;

public class KStoreManager {
    private static final String AES_MODE_OAEP = "AES/GCM/NoPadding";
    public static final String ALIAS_DEFAULT = "hs_alias_1";
    private static final String AndroidKeyStore = "AndroidKeyStore";
    /**
     * GCM authentication tag length in bits, so the last 16 bytes of each encrypted blob are the
     * tag.
     */
    private static final int GCM_TLEN = 128;
    /**
     * Stays null until the first hasAlias or init call, and stays null if getInstance fails.
     */
    private static KeyStore keyStore;

    /**
     * 使用AES/GCM的方式解密数据，并返回明文
     */
    public static String aesDecrypt(String alias, String encrypt) {
        // Empty input returns "", the same value as a failed decryption, so callers cannot tell
        // the two apart.
        if (TextUtils.isEmpty(encrypt)) {
            return "";
        }
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(Base64.decode(encrypt, Base64.NO_WRAP));
            // ByteBuffer reads big-endian by default, matching putInt in aesEncrypt.
            int ivLength = byteBuffer.getInt();
            // Only lengths 12 to 15 are accepted, and keystore-chosen GCM IVs are 12 bytes. A bad
            // length is thrown and caught below, giving "".
            if (ivLength < 12 || ivLength >= 16) {
                //检查iv长度
                throw new IllegalArgumentException("invalid iv length");
            }
            byte[] iv = new byte[ivLength];
            byteBuffer.get(iv);
            // Whatever follows the IV is ciphertext with the tag appended, which doFinal splits
            // itself.
            byte[] cipherText = new byte[byteBuffer.remaining()];
            byteBuffer.get(cipherText);
            Cipher cipher = Cipher.getInstance(AES_MODE_OAEP);
            GCMParameterSpec parameterSpec = new GCMParameterSpec(GCM_TLEN, iv);
            SecretKey key = getAesK(alias);
            if (key == null) {
                return "";
            }
            cipher.init(Cipher.DECRYPT_MODE, key, parameterSpec);
            // doFinal checks the tag, so a wrong key or altered data throws and is caught below,
            // returning "".
            byte[] bytes = cipher.doFinal(cipherText);
            // Decodes with the platform default charset, the same one getBytes uses in aesEncrypt.
            return new String(bytes);
        } catch (Exception e) {
            Timber.e(Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * 使用AES/GCM的方式对数据进行加密，并返回密文
     */
    public static String aesEncrypt(String alias, String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE_OAEP);
            SecretKey key = getAesK(alias);
            if (key == null) {
                return "";
            }
            // No IV is passed, so the keystore generates a random one. Keystore keys reject
            // caller-supplied IVs by default.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            if (iv == null) {
                return "";
            }
            byte[] encrypt = cipher.doFinal(plainText.getBytes());
            // Example: with a 12-byte IV and 5 plaintext bytes, the GCM output is 5 + 16 = 21
            // bytes, so the buffer holds 4 + 12 + 21 = 37 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(4 /* length */ + iv.length + encrypt.length);
            buffer.putInt(iv.length);
            buffer.put(iv);
            buffer.put(encrypt);
            byte[] result = buffer.array();
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            Timber.e(Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * 生成一个AES/GCM密钥并存储在AndroidKeyStore
     */
    public static void createAesK(String alias) {
        // hasAlias also loads the keystore, so this check comes before any key generation.
        if (hasAlias(alias)) {
            //仅当AndroidKeyStore中不存在该别名时才创建密钥
            return;
        }
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore);
            //设置密钥有效期信息
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            // The validity window runs 30 years from now.
            end.add(Calendar.YEAR, 30);
            // Below API 23 no key is generated, so getAesK later finds no entry and both encrypt
            // and decrypt return "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setCertificateNotBefore(start.getTime())
                        .setCertificateNotAfter(end.getTime())
                        .build();
                keyGen.init(spec);
                keyGen.generateKey();
            }
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            Timber.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 从AndroidKeyStore中查询AES/GCM密钥，若密钥不存在，则创建该密钥
     */
    public static SecretKey getAesK(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return null;
        }
        // A missing key is generated on demand, so the first encryption under a new alias creates
        // that key.
        if (!hasAlias(alias)) {
            createAesK(alias);
        }
        try {
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry == null) {
                //密钥未生成
                return null;
            }
            // Assumes the alias holds a secret-key entry, as created by createAesK.
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            Timber.e(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Returns false both when the alias is absent and when the keystore cannot be loaded or
     * queried.
     */
    private static boolean hasAlias(String alias) {
        boolean result = false;
        try {
            if (keyStore == null) {
                init();
            }
            if (keyStore != null && keyStore.containsAlias(alias)) {
                result = true;
            }
            return result;
        } catch (KeyStoreException e) {
            Timber.e(Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Each call replaces the field with a freshly loaded keystore. load(null) is how the Android
     * Keystore is opened, without a stream or password.
     */
    public static void init() {
        try {
            keyStore = KeyStore.getInstance(AndroidKeyStore);
            keyStore.load(null);
        } catch (CertificateException | IOException | NoSuchAlgorithmException | KeyStoreException e) {
            Timber.e(Log.getStackTraceString(e));
        }
    }
}
