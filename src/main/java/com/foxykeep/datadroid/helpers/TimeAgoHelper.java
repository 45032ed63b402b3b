package com.foxykeep.datadroid.helpers;

public final class TimeAgoHelper {

    private TimeAgoHelper() {
    }

    /**
     * Current time in milliseconds.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Current time in seconds.
     */
    public static long getCurrentTimestampSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
