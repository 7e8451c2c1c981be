/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the bytes of
 * DES_KEY_STRING as both key and IV. encrypt turns UTF-8 plaintext into Base64 text and decrypt
 * reverses it, while the hex and Base64 helpers convert between bytes and text.
 */
package com.lannera.yangcongtao.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密数据操作
 */
public class DES {
    public static final String DES_KEY_STRING = "";
    /**
     * 十六进制字符串变byte数组
     *
     * @param hexstr
     * @return
     */
    public static byte[] convertHexString(String hexstr) {
        // Reads two hex characters per byte, so "0aff" gives {10, -1}; an odd trailing character
        // is dropped and a non-hex pair throws NumberFormatException.
        byte[] privateKey;
        privateKey = new byte[hexstr.length() / 2];
        for (int i = 0; i < privateKey.length; i++) {
            privateKey[i] = (byte) Integer.parseInt(
                    hexstr.substring(i * 2, i * 2 + 2), 16);
        }
        return privateKey;
    }

    /**
     * base64解码
     *
     * @param s
     * @return
     */
    public static byte[] decodeBase64(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    public static String decrypt(String message) {
        String result = "";
        try {
            byte[] bytesrc = decodeBase64(message);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DESKeySpec uses the first 8 key bytes and throws if fewer exist; the same bytes then
            // serve as the IV, which CBC requires to be 8 bytes long.
            DESKeySpec desKeySpec = new DESKeySpec(DES_KEY_STRING.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(DES_KEY_STRING.getBytes("UTF-8"));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] retByte = cipher.doFinal(bytesrc);
            // Decodes with the platform default charset, whereas encrypt encodes the plaintext as
            // UTF-8.
            result = new String(retByte);
        } catch (Exception e) {

        }
        // Any failure, such as bad Base64, a short key or bad padding, leaves result empty, so a
        // caller cannot tell an error from empty plaintext.
        return result;
    }

    /**
     * byte数组变base64字符串
     *
     * @param bstr
     * @return
     */
    public static String encodeBase64(byte[] bstr) {
        // With DEFAULT flags Android wraps long output and ends it with a line break.
        return Base64.encodeToString(bstr, Base64.DEFAULT);
    }

    public static String encrypt(String message) {
        String result = "";
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(DES_KEY_STRING.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(DES_KEY_STRING.getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] retByte = cipher.doFinal(message.getBytes("UTF-8"));
            result = encodeBase64(retByte);
        } catch (Exception e) {
        }
        return result;

    }

    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xff maps signed bytes to 0..255, so -1 becomes "ff" and 10 becomes
            // "a", which is then padded to "0a".
            String plainText = Integer.toHexString(0xff & b[i]);
            if (plainText.length() < 2)
                plainText = "0" + plainText;
            buffer.append(plainText);
        }

        return buffer.toString();
    }
}
