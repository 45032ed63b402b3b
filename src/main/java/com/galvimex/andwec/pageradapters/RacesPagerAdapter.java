/*
 * Feeds a fragment pager with one HomeSessionsFragment per race, and each fragment also receives
 * the races around it. setData swaps the list and bumps a version counter that getItemId folds
 * into every item id. Together with getItemPosition returning POSITION_NONE, a refresh rebuilds
 * every page instead of reusing fragments built for the old list.
 */
package com.galvimex.andwec.pageradapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.fragments.home.HomeSessionsFragment;

import java.util.List;

public class RacesPagerAdapter extends FragmentPagerAdapter {

    private List<RaceInfo> raceInfos;
    /**
     * Incremented on each setData call and placed in the upper 32 bits of every item id.
     */
    private int dataVersion;

    public RacesPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public List<RaceInfo> getData() {
        return raceInfos;
    }

    public void setData(List<RaceInfo> raceInfos) {
        this.raceInfos = raceInfos;
        dataVersion++;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // For example, version 2 and position 3 give (2 << 32) | 3 = 8589934595, so the same
        // position gets a different id after each setData call.
        return ((long) dataVersion << 32) | position;
    }

    @Override
    public int getCount() {
        return raceInfos != null ? raceInfos.size() : 0;
    }

    @Override
    public Fragment getItem(final int position) {
        // Neighbours are null at the list edges; the previous race is null at position 0.
        RaceInfo raceInfoPrev = position > 0 ? raceInfos.get(position - 1) : null;
        RaceInfo raceInfoNext = position < raceInfos.size() - 1 ? raceInfos.get(position + 1) : null;
        // Index position + 2 exists only when position < size - 2. With size 5, position 2 reads
        // index 4, while position 3 gets null.
        RaceInfo raceInfoNextNext = position < raceInfos.size() - 2 ? raceInfos.get(position + 2) : null;
        return HomeSessionsFragment.newInstance(raceInfoPrev, raceInfos.get(position), raceInfoNext, raceInfoNextNext);
    }
}
