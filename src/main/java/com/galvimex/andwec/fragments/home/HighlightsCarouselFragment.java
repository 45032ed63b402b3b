/*
 * Shows up to five highlight events of an episode in a swipeable pager with a dot indicator, and
 * opens the highlight details screen when a page is tapped. onViewCreated reads an optional
 * episode id from the arguments and requests GET_HIGHLIGHTS for page 0 with a limit of
 * NUMBER_OF_PAGES_TO_SHOW. onActivityCreated, which runs after onViewCreated, then builds an empty
 * adapter and binds the indicator to the pager. On success, onRequestFinishedSuccess stores the
 * episode and events and hands them to the adapter. The touch listener tells taps from swipes and
 * routes taps to itemClicked.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.pageradapters.HighlightsCarouselPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HighlightsCarouselFragment extends MelsazaDataFragment {

    /**
     * Used both as the request's "limit" and, on non-phones, as the pager's offscreen page limit,
     * so every requested page can stay attached.
     */
    public static final int NUMBER_OF_PAGES_TO_SHOW = 5;

    public static Fragment newInstance() {
        return new HighlightsCarouselFragment();
    }

    /**
     * The id is stored under "Episode". onViewCreated reads it back with -1 as the default.
     */
    public static Fragment newInstance(long episodeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("Episode", episodeId);
        Fragment fragment = new HighlightsCarouselFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ViewPager mPager;
    private CirclePageIndicator mCirclePageIndicator;
    protected HighlightsCarouselPagerAdapter mPagerAdapter;

    protected Episode mEpisode;
    protected ArrayList<TimelineEvent> mEvents;

    /**
     * Stays -1 when there are no arguments, and is sent as-is in the request bundle.
     */
    long episodeId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_pager_news, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        mPager = (ViewPager) root.findViewById(R.id.viewPager);
        mCirclePageIndicator = ((CirclePageIndicator) root.findViewById(R.id.indicator));

        if (getArguments() != null) {
            episodeId = getArguments().getLong("Episode", -1);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("Episode", episodeId);
        bundle.putInt("page", 0);
        bundle.putInt("limit", NUMBER_OF_PAGES_TO_SHOW);

        loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();

        if (mCirclePageIndicator != null) {
            mCirclePageIndicator.setViewPager(mPager);
        }
    }

    public void initAdapter() {
        // The adapter starts with no episode and no data. The fields are only filled when
        // onRequestFinishedSuccess runs while mPagerAdapter is non-null.
        mPagerAdapter = new HighlightsCarouselPagerAdapter(null, null);

        if(!isPhone()) {
            // Posted so the pager has been measured before its width and height are read. isAdded
            // guards against the runnable firing after the fragment has gone.
            mPager.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && getActivity() != null) {
                        TypedValue outValue = new TypedValue();
                        getResources().getValue(R.dimen.media_ratio, outValue, true);
                        // Example: height 400 px and media_ratio 1.5 give itemWidth 600. A width
                        // of 1000 gives emptyWidth 200. With m5 = 16 px, pageMargin = 32 - 400 =
                        // -368, a negative margin that pulls the padded neighbouring pages into
                        // view.
                        int itemWidth = (int) (mPager.getHeight()* outValue.getFloat());
                        int emptyWidth = (mPager.getWidth() - itemWidth) / 2;
                        int pageMargin = getResources().getDimensionPixelSize(R.dimen.m5) * 2
                                - emptyWidth * 2;
                        mPager.setPageMargin(pageMargin);
                        mPagerAdapter.setElementPadding(emptyWidth);
                    }
                }
            });
            mPager.setOffscreenPageLimit(NUMBER_OF_PAGES_TO_SHOW);
        }
        mPager.setAdapter(mPagerAdapter);

        // A gesture counts as a tap when the finger lifts less than 5 px horizontally from where
        // it went down. A tap consumes the UP event. Any other event returns false, so the pager
        // still scrolls normally.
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
                            return true;
                        }
                        // Reached only for swipes. A tap returns before this reset, and the next
                        // ACTION_DOWN overwrites oldX anyway.
                        oldX = 0;
                        newX = 0;
                }
                return false;
            }
        });
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        switch (type) {
            case GET_HIGHLIGHTS:
                // The result bundle is expected to carry the "Episode" parcelable and the "Events"
                // list.
                mEpisode = data.getParcelable("Episode");
                mEvents = data.getParcelableArrayList("Events");
                if (mPagerAdapter != null) {
                    mPagerAdapter.setEpisode(mEpisode);
                    mPagerAdapter.setData(mEvents);
                }

                if (mCirclePageIndicator != null) {
                    // Forces the indicator to measure again so its dot count follows the new page
                    // count.
                    mCirclePageIndicator.requestLayout();
                }
                break;
        }
    }

    /**
     * Passes the adapter's list rather than mEvents, so position indexes the same list the pager
     * is showing.
     */
    public void itemClicked(int position) {
        startActivity(IntentActionHelper.getHighlightDetailsIntent(getContext(), mEpisode,
                mPagerAdapter.getData(), position, true));
    }
}
