package com.pelterex.htjf.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats amounts for display, rounding half up.
 */
public class DoubleUtil {

    /** Two decimals, e.g. 1234.5 gives "1234.50". */
    public static String two(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** No decimals, e.g. 49.5 gives "50". */
    public static String zero(double value) {
        return BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
