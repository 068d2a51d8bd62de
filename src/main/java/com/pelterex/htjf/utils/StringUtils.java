package com.pelterex.htjf.utils;

/**
 * Input checks for the account forms.
 */
public class StringUtils {

    /** 11 digits starting with 1. */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Only Chinese characters, at least one. */
    public static boolean isChinese(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5]+");
    }

    /** 16 to 19 digits. */
    public static boolean isBankCard(String s) {
        return s != null && s.matches("\\d{16,19}");
    }

    /** Only letters and digits, with at least one of each. */
    public static boolean isLettersAndDigits(String s) {
        return s != null && s.matches("[A-Za-z0-9]*[A-Za-z][A-Za-z0-9]*") && s.matches(".*\\d.*");
    }
}
