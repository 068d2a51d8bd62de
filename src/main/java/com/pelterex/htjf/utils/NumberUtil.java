package com.pelterex.htjf.utils;

/**
 * Checks that reject weak pay passwords.
 */
public class NumberUtil {

    /** Every character the same, e.g. "111111". */
    public static boolean isAllSameChar(String s) {
        for (int i = 1; i < s.length(); i++) {
            if (s.charAt(i) != s.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    /** Ascending consecutive digits, e.g. "123456". */
    public static boolean isOrderNumeric(String s) {
        return isStep(s, 1);
    }

    /** Descending consecutive digits, e.g. "654321". */
    public static boolean isReverseOrderNumeric(String s) {
        return isStep(s, -1);
    }

    private static boolean isStep(String s, int step) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
            if (i > 0 && s.charAt(i) - s.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
