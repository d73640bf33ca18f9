package com.ellevel.glassmagnifier.magnifying.magnify.digital.magnifyingglass;

/**
 * Text helpers of the magnifier.
 */
public class string_util {

    /** A value in tenths with one decimal: 34 gives "3.4". */
    public static String int_to_string_with_point(int value) {
        // 5 gives "0.5", and 120 gives "12.0".
        return value / 10 + "." + value % 10;
    }
}
