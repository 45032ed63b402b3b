/*
 * Two-page fragment pager for an episode's highlights, with a live-race page and a best-of-season
 * page whose titles come from string resources in upper case. The fragments differ between tablets
 * and phones, but all receive the same episode id and highlight flag from the constructor.
 */
package com.galvimex.andwec.pageradapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.fragments.HighlightsReplayContainerFragment;
import com.galvimex.andwec.fragments.PhoneHighlightsFragment;
import com.galvimex.andwec.fragments.PhoneHighlightsFullFragment;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.utils.adapter.MelsazaFragmentStatePagerAdapter;

public class HighlightsReplayPagerAdapter extends MelsazaFragmentStatePagerAdapter {

    private Context context;
    private long episodeId;

    private boolean isHighlight;

    public HighlightsReplayPagerAdapter(Context context, FragmentManager fragmentManager, long episodeID, boolean isHighlight) {
        super(fragmentManager);
        this.context = context;
        this.episodeId = episodeID;
        this.isHighlight = isHighlight;
    }

    @Override
    public Fragment getItem(int position) {
        // On tablets one container fragment class serves both pages, told by its boolean which
        // page it is (false for page 0, true for page 1). Phones use two separate fragment
        // classes.
        if (ActivityHelper.isTablet(context)) {
            if (position == 0) {
                return HighlightsReplayContainerFragment.newInstance(this.episodeId, false, isHighlight);
            } else if (position == 1) {
                return HighlightsReplayContainerFragment.newInstance(this.episodeId, true, isHighlight);
            }
        } else {
            if (position == 0) {
                return PhoneHighlightsFragment.newInstance(this.episodeId, isHighlight);
            } else if (position == 1) {
                return PhoneHighlightsFullFragment.newInstance(this.episodeId, isHighlight);
            }
        }

        // Reached only for positions outside 0 and 1, which the fixed count of 2 does not produce.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // toUpperCase uses the device's default locale.
                return context.getResources().getString(R.string.__highlights_live_race).toUpperCase();
            case 1:
                return context.getResources().getString(R.string.__highlights_best_of_season).toUpperCase();
            default:
                // Positions other than 0 and 1 get no title.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
