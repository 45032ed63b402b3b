package com.galvimex.utils;

/**
 * Splits a remaining duration into days, hours, minutes and seconds.
 */
public final class CountdownHelper {

    private CountdownHelper() {
    }

    /**
     * For example 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
     */
    public static CountdownDays onTick(long millisUntilFinished) {
        final long totalSecs = Math.max(0, millisUntilFinished) / 1000;
        final CountdownDays countdown = new CountdownDays();
        countdown.days = totalSecs / 86400;
        countdown.hours = totalSecs / 3600 % 24;
        countdown.mins = totalSecs / 60 % 60;
        countdown.secs = totalSecs % 60;
        return countdown;
    }

    public static class CountdownDays {
        public long days;
        public long hours;
        public long mins;
        public long secs;
    }
}
