package com.galvimex.utils;

/**
 * Time source for elapsed-time checks.
 */
public final class TimeAgoHelper {

    private TimeAgoHelper() {
    }

    /**
     * The current time in milliseconds.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
