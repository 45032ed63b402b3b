/*
 * Two-page fragment pager for the phone live screen, with the track on page 0 and live timing on
 * page 1. It also relays race status, car selection and full-screen requests to whichever of those
 * fragments getFragment currently returns. Each relay is skipped when that fragment is not
 * available.
 */
package com.galvimex.andwec.pageradapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andwec.abstracts.OnCarSelectedListener;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.fragments.LiveTimingFragment;
import com.galvimex.andwec.fragments.PhoneTrackFragment;
import com.galvimex.andwec.fragments.TrackFragment;
import com.galvimex.utils.adapter.MelsazaFragmentPagerAdapter;

public class PhoneLiveCamsFragmentAdapter extends MelsazaFragmentPagerAdapter
        implements OnCarSelectedListener {

    private RaceInfo mRaceInfo;

    public PhoneLiveCamsFragmentAdapter(FragmentManager fm, RaceInfo raceInfo) {
        super(fm);
        this.mRaceInfo = raceInfo;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PhoneTrackFragment.newInstance(mRaceInfo);
            case 1:
                return LiveTimingFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    public void setRaceStatus(LiveTimingResult liveTimingResult) {
        // The cast assumes page 0 is always a PhoneTrackFragment, as getItem creates it.
        PhoneTrackFragment trackFragment = (PhoneTrackFragment) getFragment(0);
        if (trackFragment != null) {
            trackFragment.setRaceStatus(liveTimingResult);
        }
    }

    @Override
    public void onCarSelected(int carNumber) {
        PhoneTrackFragment trackFragment = (PhoneTrackFragment) getFragment(0);
        if (trackFragment != null) {
            trackFragment.setCarSelected(carNumber);
        }

        LiveTimingFragment liveTimingFragment = (LiveTimingFragment) getFragment(1);
        if (liveTimingFragment != null) {
            liveTimingFragment.setCarSelected(carNumber);
        }
    }

    public void setFullScreen(boolean isFullScreen) {
        // instanceof is false for null, so the full-screen request is ignored while page 0 is not
        // available.
        if (getFragment(0) instanceof TrackFragment) {
            ((TrackFragment) getFragment(0)).setFullScreen(isFullScreen);
        }
    }
}
