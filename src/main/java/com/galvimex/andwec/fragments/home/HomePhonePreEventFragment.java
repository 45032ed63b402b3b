package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.fragments.NewsFragment;

/**
 * Phone home before the event: the teaser with clock, the season's races, and one news item, each
 * placed in its own container.
 */
public class HomePhonePreEventFragment extends Fragment {

    public static Fragment newInstance() {
        return new HomePhonePreEventFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_pre_event, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // replace leaves at most one child in each container when the view is recreated.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.teaser_and_clock_container, HomeTeaserAndClockFragment.newInstance(getTeaserIcon()))
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.races_container, HomeRacesFragment.newInstance())
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.highlights_container, getHighlightsFragment())
                .commit();
    }

    /**
     * Fragment of the highlights slot: the news before the event, the race's highlights after it.
     */
    protected Fragment getHighlightsFragment() {
        return NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS);
    }

    /**
     * Icon of the teaser: medias before the event, recap after it.
     */
    protected @DrawableRes int getTeaserIcon() {
        return R.drawable.ic_medias;
    }
}
