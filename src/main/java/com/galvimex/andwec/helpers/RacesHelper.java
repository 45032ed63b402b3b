/*
 * Static selection helpers over race and session lists. Each finder walks the list once, skips
 * null entries, and keeps the element whose timestamp comes after a reference point (the clock, or
 * a given item's start) by the smallest positive gap. Because only a strictly smaller gap replaces
 * the candidate, ties keep the earlier element in list order. getYearsFromRaces separately turns
 * season ids into distinct positive years, and the methods share no state.
 */
package com.galvimex.andwec.helpers;

import android.text.TextUtils;

import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.Session;

import java.util.ArrayList;
import java.util.List;

public final class RacesHelper {

    private RacesHelper() {
    }

    /**
     * Give all years from a list of RaceInfo
     *
     * @param raceInfos a list of RaceInfo
     * @return A list of integers
     */
    public static ArrayList<Integer> getYearsFromRaces(ArrayList<RaceInfo> raceInfos) {
        final ArrayList<Integer> list = new ArrayList<>();

        for (final RaceInfo info : raceInfos) {
            // A null or empty season id becomes "0", which the positive check then drops, and a
            // non-numeric id makes Integer.valueOf throw. For example, ids "2019", "", "2019",
            // "2020" give [2019, 2020] in first-seen order.
            final Integer id = Integer.valueOf((TextUtils.isEmpty(info.getSeasonId()) ? "0" : info.getSeasonId()));
            if (!list.contains(id) && id > 0) {
                list.add(id);
            }
        }
        return list;
    }

    public static Session getNextSession(List<Session> sessions) {
        long now_date = System.currentTimeMillis();

        long minsecs = Long.MAX_VALUE;
        Session nextSession = null;
        for (Session session : sessions) {
            if (session != null) {
                // Only sessions that start strictly after now count, so a gap of 0 or a negative
                // gap is skipped; null is returned when none qualify.
                long s = session.start_date - now_date;
                if (s > 0 && s < minsecs) {
                    minsecs = s;
                    nextSession = session;
                }
            }
        }

        return nextSession;
    }

    /**
     * Without a reference session this delegates to the clock-based overload. Otherwise it picks
     * the session that starts soonest after the reference, and returns the reference itself when
     * none does, so a non-null reference never yields null.
     */
    public static Session getNextSession(Session actualSession, List<Session> sessions) {
        if (actualSession == null) {
            return getNextSession(sessions);
        }

        long actualdate = actualSession.start_date;

        long minsecs = Long.MAX_VALUE;
        Session nextSession = null;
        for (final Session session : sessions) {
            if (session != null) {
                long s = session.start_date - actualdate;
                if (s > 0 && s < minsecs) {
                    minsecs = s;
                    nextSession = session;
                }
            }
        }

        return nextSession != null ? nextSession : actualSession;
    }

    public static RaceInfo getNextRace(RaceInfo actualRace, List<RaceInfo> raceInfos) {
        // actualRace must be non-null. Unlike the session variant, this returns null when no later
        // race exists.
        long actualdate = actualRace.start_date;

        long minsecs = Long.MAX_VALUE;
        RaceInfo nextRace = null;
        for (final RaceInfo raceInfo : raceInfos) {
            if (raceInfo != null) {
                long s = raceInfo.start_date - actualdate;
                if (s > 0 && s < minsecs) {
                    minsecs = s;
                    nextRace = raceInfo;
                }
            }
        }

        return nextRace;
    }

    public static RaceInfo getActualRace(List<RaceInfo> raceInfos) {
        long now_date = System.currentTimeMillis();

        long minsecs = Long.MAX_VALUE;
        RaceInfo actualRace = null;
        for (final RaceInfo raceInfo : raceInfos) {
            if (raceInfo != null) {
                // Compares end_date rather than start_date, so a race still running wins over
                // later ones. For example, with now=100 and races ending at 90, 150 and 300, the
                // race ending at 150 is chosen.
                long s = raceInfo.end_date - now_date;
                if (s > 0 && s < minsecs) {
                    minsecs = s;
                    actualRace = raceInfo;
                }
            }
        }

        // When every race has already ended, the first element is returned, which may itself be
        // null; an empty list returns null.
        if (raceInfos.size() > 0 && actualRace == null) {
            actualRace = raceInfos.get(0);
        }

        return actualRace;
    }
}
