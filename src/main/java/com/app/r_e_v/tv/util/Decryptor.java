/*
 * decrypt does all the work at once and returns an object that only holds the plaintext. Any
 * failure, such as a key that is not 16, 24 or 32 bytes or invalid padding, becomes an
 * IllegalArgumentException.
 */
package com.app.r_e_v.tv.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the stream links that the server sends: AES with the 16-character key, over Base64.
 */
public class Decryptor {

    private final String text;

    private Decryptor(String text) {
        this.text = text;
    }

    public static Decryptor decrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // The text is Base64-decoded first, then decrypted, then read as UTF-8.
            return new Decryptor(new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException("No se pudo descifrar el enlace", e);
        }
    }

    public String getText() {
        return text;
    }
}
