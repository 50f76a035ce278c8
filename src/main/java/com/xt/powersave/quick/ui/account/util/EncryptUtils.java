/*
 * Produces md5 hex of text and encrypts or decrypts strings with AES/CBC. Both directions go
 * through digest and cipher, which turn the 16-byte MD5 of the seed into an AES-128 key. Every
 * checked crypto failure is rethrown as IllegalStateException.
 */
package com.xt.powersave.quick.ui.account.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes keys and encrypts values for SharedPreUtils. AES is keyed by the md5 of the seed; the
 * stored form is Base64 of a random 16-byte IV followed by the AES/CBC ciphertext.
 */
public class EncryptUtils {

    /** Lower-case hex md5 of the UTF-8 text. */
    public static String md5(String text) {
        // Each byte is masked to 0..255 and printed as two hex digits, so the result is always 32
        // characters; for example, byte -1 gives "ff".
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(text)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String encryptAES(String seed, String text) {
        try {
            // A fresh IV on each call makes the same text encrypt differently every time;
            // decryptAES reads the IV back from the first 16 bytes.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, seed, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptAES(String seed, String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            // Splits the decoded bytes: the first 16 are the IV and the rest is the ciphertext.
            // The same seed must be passed here as was used for encryption.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, seed, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String seed, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest(seed), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
