/*
 * Offers one static encrypt call. It derives a 16-byte key and IV with to16Bytes, runs one Cipher
 * pass over the UTF-8 bytes of the input, and handles any failure by logging it and returning an
 * empty string.
 */
package com.game.mobile.utils;

import android.util.Base64;

import com.game.game.sdk.GameSDK;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding。密钥为开发者参数 TW_APPKEY，iv 为传入的字符串（为空时用密钥）；
 * 两者都按 UTF-8 取 16 字节，不足补 '0'。结果为不换行的 Base64。
 */
public class AESUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String plain, String iv) {
        try {
            byte[] key = to16Bytes(GameSDK.getInstance().getAppKey());
            byte[] ivBytes = (iv == null || iv.length() == 0) ? key : to16Bytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));
            // Every exception ends in the catch below, so an empty return is the only sign to
            // callers that encryption failed.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("AES encrypt error: " + e.getMessage());
            return "";
        }
    }

    private static byte[] to16Bytes(String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(UTF8);
        byte[] result = new byte[16];
        // Pre-filling with '0' and copying at most 16 bytes turns "abc" into a, b, c followed by
        // thirteen '0' bytes, while a 20-byte string keeps only its first 16. The cut counts
        // bytes, not characters.
        Arrays.fill(result, (byte) '0');
        System.arraycopy(bytes, 0, result, 0, Math.min(bytes.length, 16));
        return result;
    }
}
