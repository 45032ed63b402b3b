/*
 * Sorts races by start_date ascending, earliest first; equal start dates compare as 0, so a stable
 * sort keeps their order.
 */
package com.galvimex.andwec.comparator;

import com.galvimex.andwec.bo.RaceInfo;

import java.util.Comparator;

public class RaceComparator implements Comparator<RaceInfo> {
    @Override
    public int compare(RaceInfo lhs, RaceInfo rhs) {
        return lhs.start_date == rhs.start_date ? 0 : lhs.start_date > rhs.start_date ? 1 : -1;
    }
}
