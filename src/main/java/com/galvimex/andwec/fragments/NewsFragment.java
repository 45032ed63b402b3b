/*
 * Shows a swipeable pager of news or presentation items and opens a detail screen when a page is
 * tapped. Once the view exists, onViewCreated builds an empty adapter through initAdapter and
 * attaches the optional circle indicator. It then reads the channel from the arguments and issues
 * one data request. onRequestFinishedSuccess later fills that same adapter with the returned list.
 * The channel kept in mChannel decides both the header title and the title resource that
 * itemClicked hands to the detail intent.
 */
package com.galvimex.andwec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.pageradapters.NewsPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class NewsFragment extends MelsazaDataFragment {

    /**
     * Argument key read in onViewCreated; when it is absent the channel stays 0 and falls into the
     * default branch, which loads presentations.
     */
    public static final String BUNDLE_KEY_NEWS_CHANNEL = "bundle_key_channel";

    /**
     * Used twice: as the "limit" of the GET_NEWS request and as the pager's offscreen page limit
     * on non-phone layouts.
     */
    public static final int NUMBER_OF_PAGES_TO_SHOW = 5;
    public static final int CHANNEL_ALL_NEWS = 1;
    public static final int CHANNEL_PRESENTATION_NEWS = 2;

    protected ViewPager mPager;
    private CirclePageIndicator mCirclePageIndicator;
    protected NewsPagerAdapter mPagerAdapter;
    private TextView mHeaderTitle;
    private int mChannel;

    private boolean mIsTablet = false;

    public static Fragment newInstance() {
        return new NewsFragment();
    }

    /**
     * Builds through the no-argument factory, then stores the channel in the arguments Bundle so
     * it is available again if the fragment is re-created.
     */
    public static Fragment newInstance(int channel) {
        Fragment ret = NewsFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_NEWS_CHANNEL, channel);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mIsTablet = ActivityHelper.isTablet(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_pager_news, container, false);
        mHeaderTitle = (TextView) view.findViewById(R.id.header);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mPager must be assigned before initAdapter runs, because initAdapter posts work to it
        // and sets its adapter and touch listener.
        mPager = (ViewPager) view.findViewById(R.id.viewPager);
        initAdapter();
        mCirclePageIndicator = ((CirclePageIndicator) view.findViewById(R.id.indicator));
        if (mCirclePageIndicator != null) {
            mCirclePageIndicator.setViewPager(mPager);
        }
        Bundle arguments = getArguments();
        // Reset to 0 so that a missing key selects the default branch, which behaves like
        // CHANNEL_PRESENTATION_NEWS.
        mChannel = 0;
        if (arguments != null && arguments.containsKey(BUNDLE_KEY_NEWS_CHANNEL)) {
            mChannel = arguments.getInt(BUNDLE_KEY_NEWS_CHANNEL);
        }
        // The presentation title is the default; only CHANNEL_ALL_NEWS replaces it with the news
        // title.
        String title = getString(R.string.__presentation);
        switch (mChannel) {
            case CHANNEL_ALL_NEWS:
                title = getString(R.string.__news);
                Bundle args = new Bundle();
                // Asks for the first page (0) with a limit of NUMBER_OF_PAGES_TO_SHOW, i.e. 5
                // items.
                args.putInt("page", 0);
                args.putInt("limit", NUMBER_OF_PAGES_TO_SHOW);
                loadRequest(DataService.WORKER_TYPE.GET_NEWS, args);
                break;
            case CHANNEL_PRESENTATION_NEWS:
                loadRequest(DataService.WORKER_TYPE.GET_PRESENTATIONS, null);
                break;
            default:
                loadRequest(DataService.WORKER_TYPE.GET_PRESENTATIONS, null);
                break;
        }
        if (mHeaderTitle != null) {
            mHeaderTitle.setText(title);
        }
    }

    /**
     * The adapter starts with no data; onRequestFinishedSuccess fills it later through setData.
     */
    public void initAdapter() {
        mPagerAdapter = new NewsPagerAdapter(null);
        if (!isPhone()) {
            // Posted so it runs after layout, when the pager's width and height are known.
            // Example: height 400 and a media_ratio of 1.5 give videoWidth 600; with width 1000
            // the margin is 200. If m5 is 10px, the page margin is -400 + 20 = -380, so
            // neighbouring pages are pulled in and show at the sides.
            mPager.post(new Runnable() {

                @Override
                public void run() {
                    // The runnable can run after the fragment has been detached, and getResources
                    // needs an attached fragment, so the work is skipped in that case.
                    if (getActivity() != null && NewsFragment.this.isAdded()) {
                        final TypedValue typedValue = new TypedValue();
                        getResources().getValue(R.dimen.media_ratio, typedValue, true);
                        final int videoWidth = (int) (mPager.getHeight() * typedValue.getFloat());
                        final int margin = (mPager.getWidth() - videoWidth) / 2;

                        final int pageMargin = -2 * margin + getResources().getDimensionPixelSize(
                                R.dimen.m5) * 2;
                        mPager.setPageMargin(pageMargin);
                        mPagerAdapter.setElementPadding(margin);
                    }
                }
            });
            // Keeps up to five pages on each side alive, so the neighbouring pages pulled in by
            // the negative margin are already built.
            mPager.setOffscreenPageLimit(NUMBER_OF_PAGES_TO_SHOW);
        }
        mPager.setAdapter(mPagerAdapter);
        // Tells taps from swipes. ACTION_DOWN records x. On ACTION_UP, movement under 5px counts
        // as a tap on the current page: down at 100 and up at 103 is a tap, while up at 140 is
        // passed on as a swipe.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            float oldX = 0;
            float newX = 0;
            float sens = 5;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        if (Math.abs(oldX - newX) < sens) {
                            itemClicked(mPager.getCurrentItem());
                            // Returning true consumes the tap. Returning false elsewhere lets the
                            // pager handle the drag. Resetting oldX is skipped here, but the next
                            // ACTION_DOWN overwrites it.
                            return true;
                        }
                        oldX = 0;
                        newX = 0;
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE requestType, Bundle resultData) {
        switch (requestType) {
            case GET_PRESENTATIONS:
            case GET_NEWS:
                // Both request types deliver their list under "result", and the raw list goes
                // straight into the adapter.
                ArrayList mData = resultData
                        .getParcelableArrayList("result");
                mPagerAdapter.setData(mData);
                if (mCirclePageIndicator != null) {
                    // Asks the indicator to lay out again so it redraws for the new number of
                    // pages.
                    mCirclePageIndicator.requestLayout();
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE requestType, Bundle resultData) {
        // Errors leave the adapter as it was: empty, or holding the last successful result.
        switch (requestType) {
            case GET_PRESENTATIONS:
            case GET_NEWS:
                break;
        }
    }

    /**
     * Maps the channel to the same title that onViewCreated shows, with presentation as the
     * fallback. It passes the adapter's whole list plus the position, so the detail screen
     * receives every item.
     */
    public void itemClicked(int position) {
        int channelTitleId = R.string.__presentation;
        switch (mChannel) {
            case CHANNEL_ALL_NEWS:
                channelTitleId = R.string.__news;
                break;
            case CHANNEL_PRESENTATION_NEWS:
                channelTitleId = R.string.__presentation;
                break;
        }
        Intent intent = IntentActionHelper.getNewsDetailsIntent(getActivity(),
                mPagerAdapter.getData(), channelTitleId, position);
        startActivity(intent);
    }
}
