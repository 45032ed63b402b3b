/*
 * Shows one race's circuit header (image, name, country, length, turns, address, phone, website)
 * above a three-tab pager of child pages for the same race. The race comes either from the "item"
 * argument read in onCreate or from a later setRaceInfo call. Because setRaceInfo writes into view
 * fields, it only works after onViewCreated has looked those views up. It then fills the header,
 * builds a fresh pager adapter and reveals the live-timing button. That button's onClick builds a
 * live-timing intent from the race id.
 */
package com.galvimex.andwec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.foxykeep.datadroid.helpers.Util;
import com.google.android.material.tabs.TabLayout;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithMessagesHelper;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.races.SessionsFragment;
import com.galvimex.andwec.fragments.races.StandingsHistoryAllYearsFragment;
import com.galvimex.andwec.fragments.races.TrackImageFragment;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;

public class RaceInformationFragment extends MelsazaDataFragment implements View.OnClickListener {

    /**
     * Race on display: set from arguments in onCreate or by setRaceInfo, and read by onClick for
     * its id.
     */
    private RaceInfo mRaceInfo;

    private View mHeaderView;

    private ImageView mCircuit;
    private TextView mCircuitName;
    private TextView mCircuitCountry;

    private TextView mLenght;
    private TextView mTurns;

    private TextView mAddress;
    private TextView mPhone;
    private TextView mWebSite;

    private ViewPager viewPager;

    /**
     * Computed once in onCreate; passed to getName and getCountryName to choose which language's
     * text is shown.
     */
    private boolean isFrench;
    private TabLayout tabLayout;

    public static Fragment newInstance() {
        return new RaceInformationFragment();
    }

    /**
     * Stores the race under "item", the key onCreate reads back; the no-argument newInstance
     * leaves mRaceInfo null, so the header stays empty until setRaceInfo is called.
     */
    public static Fragment newInstance(RaceInfo race) {
        final Fragment fragment = new RaceInformationFragment();
        final Bundle args = new Bundle();
        args.putParcelable("item", race);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRaceInfo = getArguments().getParcelable("item");
        }
        // Read once per fragment creation, so the header keeps the language it had when created.
        isFrench = LocaleHelper.isFrenchDefaultLanguage(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_race_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeaderView = findViewById(R.id.header_view);

        // Image, name and country are looked up inside the header view rather than the fragment
        // root.
        mCircuit = (ImageView) mHeaderView.findViewById(R.id.circuit);
        mCircuitName = (TextView) mHeaderView.findViewById(R.id.value);
        mCircuitCountry = (TextView) mHeaderView.findViewById(R.id.countryValue);

        mLenght = (TextView) findViewById(R.id.header_race_info_length_value);
        mTurns = (TextView) findViewById(R.id.header_race_info_turns_value);
        mAddress = (TextView) findViewById(R.id.header_race_info_address_value);
        mPhone = (TextView) findViewById(R.id.header_race_info_phone_value);
        mWebSite = (TextView) findViewById(R.id.header_race_info_website_value);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages and a limit of two, all three child pages stay alive whichever tab is
        // shown.
        viewPager.setOffscreenPageLimit(2);

        // The header is filled here only when an argument was supplied; otherwise it waits for a
        // setRaceInfo call.
        if (mRaceInfo != null) {
            setRaceInfo(mRaceInfo);
        }
    }

    /**
     * A null race is ignored and the previous one stays shown; the view fields must already be
     * bound, or the setText calls below fail.
     */
    public void setRaceInfo(RaceInfo raceInfo) {
        if (raceInfo == null) {
            return;
        }
        mRaceInfo = raceInfo;
        // header_url when present, otherwise poster_url
        String bgroundUrl = !TextUtils.isEmpty(mRaceInfo.header_url) ? mRaceInfo.header_url : mRaceInfo.poster_url;
        AppHelper.loadImage(mCircuit, bgroundUrl, R.drawable.placeholder_16_to_9, this);
        mCircuitName.setText(mRaceInfo.getName(isFrench));
        mCircuitCountry.setText(mRaceInfo.getCountryName(isFrench));

        // Unit strings come from resources, with a space before the miles unit but none before the
        // km unit; for example 8.47 miles and 13.626 km give "8.47 <miles> / 13.626<km>".
        mLenght.setText(mRaceInfo.length_miles + " " + getString(R.string.__unit_miles)
                + " / " + mRaceInfo.length_kilometers + getString(R.string.__unit_km));
        mTurns.setText(mRaceInfo.turns);
        mAddress.setText(mRaceInfo.address);
        mWebSite.setText(mRaceInfo.website_url);
        mPhone.setText(mRaceInfo.phone);

        // Each call installs a new adapter, so the child pages are rebuilt with the race just set.
        setDataInPager(raceInfo);

        // Runs after the header and pager have been filled.
        Util.switchViewSwitcher(getView());

        final TextView replay = (TextView) findViewById(R.id.replay);
        final TextView liveTiming = (TextView) findViewById(R.id.header_race_live_timing_btn);
        // The replay button container is looked up through both the header and the root; only the
        // live-timing button gets a click listener here.
        mHeaderView.findViewById(R.id.header_race_info_replay_buttons).setVisibility(View.VISIBLE);
        replay.setVisibility(View.VISIBLE);
        liveTiming.setVisibility(View.VISIBLE);
        findViewById(R.id.header_race_info_replay_buttons).setVisibility(View.VISIBLE);
        liveTiming.setOnClickListener(this);
    }

    public void setDataInPager(RaceInfo raceInfo) {
        // The child fragment manager makes the three pages nested in, and owned by, this fragment.
        viewPager.setAdapter(new InnerPagesAdapter(getChildFragmentManager(), raceInfo));
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.header_race_live_timing_btn) {
            // The host activity is cast to MelsazaDataActivityWithMessagesHelper, so any other
            // host type throws ClassCastException; the race id is valid because the listener is
            // attached only inside setRaceInfo.
            final Intent liveTimingIntent = IntentActionHelper.getLiveTimingIntent(
                    (MelsazaDataActivityWithMessagesHelper) getActivity(),
                    mRaceInfo.id,
                    true,
                    false
            );
            // A null intent means no activity is started.
            if (liveTimingIntent != null) {
                startActivity(liveTimingIntent);
            }
        }
    }

    /**
     * Request results are ignored by this screen.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE resultCode, Bundle resultData) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE resultCode, Bundle resultData) {

    }

    /**
     * Position 0 is sessions, 1 is the track image and 2 is standings history, each built from the
     * same race.
     */
    private class InnerPagesAdapter extends FragmentPagerAdapter {
        private final int PAGE_COUNT = 3;

        private final int PAGE_SESSIONS = 0;
        private final int PAGE_TRACK = 1;
        private final int PAGE_HISTORY = 2;

        private RaceInfo raceInfo;

        public InnerPagesAdapter(FragmentManager fm, RaceInfo raceInfo) {
            super(fm);
            this.raceInfo = raceInfo;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_SESSIONS:
                    return SessionsFragment.newInstance(raceInfo);
                case PAGE_TRACK:
                    return TrackImageFragment.newInstance(raceInfo);
                case PAGE_HISTORY:
                    return StandingsHistoryAllYearsFragment.newInstance(raceInfo);
                // Only reached for positions beyond 0–2, which getCount never reports, so it falls
                // back to the track page.
                default:
                    return TrackImageFragment.newInstance(raceInfo);
            }

        }

        /**
         * Follows the same order as getItem, so the sessions page is labelled with the overview
         * string.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case PAGE_SESSIONS:
                    return getString(R.string.__overview);
                case PAGE_TRACK:
                    return getString(R.string._track);
                case PAGE_HISTORY:
                    return getString(R.string._history);
                default:
                    return getString(R.string._track);
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
