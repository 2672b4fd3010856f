/*
 * Decrypts Base64-encoded AES strings into UTF-8 text with a key built from key bytes plus padding
 * bytes. The constructors set up one encrypt and one decrypt cipher on the same key, and a lazily
 * created shared instance serves the static decryptDefault shortcut. Any setup failure is
 * swallowed, which leaves the ciphers null so that later decrypt calls return an empty string.
 */
package com.tappx.ads;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher {

    private static final byte[] defaultKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    private static final byte[] padding = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    private static volatile StringCipher instance = null;

    private Cipher encryptCipher, decryptCipher;

    public StringCipher() {
        this(defaultKey, padding);
    }

    public StringCipher(final String key) {
        this(key.getBytes(), padding);
    }

    public StringCipher(final byte[] key, final byte[] padding) {
        try {
            final byte[] secretKey = combineKeys(key, padding);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        } catch (Exception ex) { }
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second read under the lock stops two threads from both creating one.
     */
    public static StringCipher getInstance() {
        StringCipher result = instance;
        if (result == null) {
            synchronized (StringCipher.class) {
                result = instance;
                if (result == null)
                    instance = result = new StringCipher();
            }
        }

        return result;
    }

    // Builds a 24-byte key: the key bytes first, the rest filled from the padding.
    private static byte[] combineKeys(byte[] key, byte[] padding) {
        if (key == null) return padding;
        if (padding == null) return key;

        byte[] combination = new byte[24];
        System.arraycopy(key, 0, combination, 0, key.length);
        System.arraycopy(padding, 0, combination, key.length, combination.length - key.length);

        return combination;
    }

    /**
     * Null input gives null. Bad Base64, a failed decryption or uninitialized ciphers all fall
     * through to the empty-string return.
     */
    public String decrypt(final String value) {
        if (value == null) return null;
        try {
            return new String(decryptCipher.doFinal(Base64.decode(value, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    public static String decryptDefault(final String str) {
        return getInstance().decrypt(str);
    }
}
