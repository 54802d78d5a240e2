package com.minti.lib;

import java.util.Arrays;

public final class FormatUtils {
    private FormatUtils() {
    }

    /** String.format of the first count arguments; message is not used. */
    public static String format(Object[] args, int count, String format, String message) {
        return String.format(format, Arrays.copyOf(args, count));
    }
}
