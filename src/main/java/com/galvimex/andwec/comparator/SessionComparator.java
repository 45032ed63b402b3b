/*
 * Sorts sessions by start_date ascending, earliest first, with explicit comparisons that cannot
 * overflow the way subtracting two dates could.
 */
package com.galvimex.andwec.comparator;

import com.galvimex.andwec.bo.Session;

import java.util.Comparator;

public class SessionComparator implements Comparator<Session> {
    @Override
    public int compare(Session lhs, Session rhs) {
        return lhs.start_date == rhs.start_date ? 0 : lhs.start_date > rhs.start_date ? 1 : -1;
    }
}
