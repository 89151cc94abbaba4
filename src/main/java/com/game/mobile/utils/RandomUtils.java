/*
 * Builds random strings of a given length from one of two fixed alphabets, lowercase letters or
 * digits, using one shared java.util.Random.
 */
package com.game.mobile.utils;

import java.util.Random;

/**
 * 随机字符串（快速注册的帐号、密码）
 */
public class RandomUtils {

    private static final String LOWER_CHARS = "abcdefghijklmnopqrstuvwxyz";
    private static final String NUMBER_CHARS = "0123456789";
    private static final Random random = new Random();

    private static String generate(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        // Each character is drawn on its own, so repeats are allowed. A length of 0 gives "", and
        // a negative length makes the StringBuilder constructor throw.
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * length个小写字母
     */
    public static String generateLowerString(int length) {
        return generate(LOWER_CHARS, length);
    }

    /**
     * length个数字
     */
    public static String generateNumberString(int length) {
        return generate(NUMBER_CHARS, length);
    }
}
