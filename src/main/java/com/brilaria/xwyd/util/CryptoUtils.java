/*
 * Decodes the Base64 input, splits it into the leading IV and the ciphertext after it, and
 * decrypts the ciphertext with the given key. Every failure, from bad Base64 to a wrong key or bad
 * padding, is logged and reported as an empty string. Callers therefore cannot tell a failure from
 * an empty plaintext.
 */
package com.brilaria.xwyd.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the "data" field of API replies: Base64 of (16-byte IV + AES/CBC/PKCS5Padding ciphertext).
 */
public class CryptoUtils {

    private static final int IV_LENGTH = 16;

    /**
     * @return the decrypted UTF-8 text, or "" when the input cannot be decrypted
     */
    public static String decrypt(String key, String cipherText) {
        try {
            byte[] all = Base64.decode(cipherText, Base64.DEFAULT);
            // Input of 16 bytes or fewer holds no ciphertext after the IV and yields an empty
            // string.
            if (all.length <= IV_LENGTH) {
                return "";
            }
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(all, 0, IV_LENGTH));
            // The key's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or 32
            // bytes long or init throws and the result is empty.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // Decrypts from offset 16 to the end in place, without copying the ciphertext out
            // first.
            byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("CryptoUtils", "decrypt failed: " + e);
            return "";
        }
    }
}
