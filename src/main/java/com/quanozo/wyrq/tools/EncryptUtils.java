/*
 * Stateless helpers: a SHA-1 hex digest, RC4 over UTF-8 text and Base64 encoding without line
 * breaks. The RC4 result is raw bytes, so encryptToBase64 is what turns it into text.
 */
package com.quanozo.wyrq.tools;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具：SHA-1 签名、RC4 加密、Base64 编码
 */
public class EncryptUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * SHA-1 摘要，返回小写十六进制字符串
     */
    public static String encryptToSHA(String info) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff widens each byte to 0..255 so it prints as exactly two hex digits; a
                // 20-byte SHA-1 digest gives 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RC4 加密（明文按 UTF-8 取字节）
     */
    public static byte[] encryptRC4Byte(String text, String key) {
        byte[] k = key.getBytes(UTF_8);
        byte[] data = text.getBytes(UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling permutes the 0..255 identity table using the key bytes, repeating the key
        // cyclically. An empty key makes k.length zero, and the modulo throws ArithmeticException.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Keystream generation swaps two table entries per byte and XORs one table value into the
        // data. Output length equals the UTF-8 byte length, and running the same key over the
        // result again restores the bytes because XOR is its own inverse.
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    /**
     * Base64 编码，不换行
     */
    public static String encryptToBase64(byte[] data) {
        // NO_WRAP omits the line breaks that Android's default Base64 flags insert every 76
        // characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
