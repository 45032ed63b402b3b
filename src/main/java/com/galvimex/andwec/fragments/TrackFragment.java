/*
 * Shows a live track map for one race. The race comes from the fragment arguments and fills the
 * name and place headers. A category filter list is built from the application's car categories
 * plus an extra favorites entry. Car positions are requested once and then refreshed repeatedly,
 * and each result is pushed into the TrackView. Filter taps change the TrackView's filters, and a
 * car picked on the track is passed on to the activity. The full-screen button flips a flag, tells
 * the host through Callbacks and spins the button before swapping its icon.
 */
package com.galvimex.andwec.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.abstracts.OnCarSelectedListener;
import com.galvimex.andwec.adapters.CategoryAdapter;
import com.galvimex.andwec.bo.CarPosition;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.views.TrackView;

import java.util.ArrayList;

/**
 * Listens to three sources at once: taps on filter rows, car picks from the TrackView, and clicks
 * on the full-screen button.
 */
public class TrackFragment extends MelsazaDataFragment implements AdapterView.OnItemClickListener, OnCarSelectedListener,
        View.OnClickListener {

    /**
     * Separator put between the city and the country in the race place line.
     */
    public static final String DASH = " - ";
    /**
     * Id given to the extra favorites category added to the filter list; it reaches the TrackView
     * filters like any other category id.
     */
    public static final String FAVORITE_FILTER = "5";
    public static final String FR = "fr";
    /**
     * Period passed to addAutoRefresh for repeating the car-position request.
     */
    public static final int REFRESH_PERIOD = 5000;

    /**
     * Race read from the "item" argument in onCreate; it supplies the name, city and country shown
     * in the header.
     */
    private RaceInfo mRaceInfo;

    protected TrackView mTrackView;
    private TextView raceStatusValue;
    private ImageView raceStatusImage;
    private CategoryAdapter mAdapter;
    private ImageView mFullScreenButton;


    /**
     * Starts as the no-op implementation so setFullScreen can call it without a null check;
     * onAttach replaces it with the hosting activity.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onFullScreenRequested(boolean isFullscreen) {
        }
    };

    /**
     * Current full-screen state; the button flips it, and the animation end listener reads it to
     * pick the icon.
     */
    private boolean mIsFullScreen;

    /**
     * Must be implemented by the hosting activity; onAttach throws IllegalStateException
     * otherwise.
     */
    public interface Callbacks {

        void onFullScreenRequested(boolean isFullscreen);
    }

    /**
     * Stores the race under "item", the same key onCreate reads back, so the race is kept in the
     * arguments when the framework recreates the fragment.
     */
    public static Fragment newInstance(RaceInfo cInfo) {

        TrackFragment frm = new TrackFragment();

        Bundle args = new Bundle();
        args.putParcelable("item", cInfo);

        frm.setArguments(args);
        return frm;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Hosting activity must implement fragment callbacks");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance.
        mRaceInfo = getArguments().getParcelable("item");
        // Every new instance starts in windowed mode.
        mIsFullScreen = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_track, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTrackView = view.findViewById(R.id.trackView);
        mTrackView.setOnCarSelectedListener(this);

        // Chooses which localized race and country names RaceInfo returns.
        final boolean isFr = ActivityHelper.isFrench(getContext());
        // The header views are null-checked below, so a layout without some of them still works.
        TextView raceNameView = (TextView) findViewById(R.id.raceName);
        raceStatusValue = (TextView) findViewById(R.id.raceStatusValue);
        raceStatusImage = (ImageView) findViewById(R.id.raceStatusImage);
        mFullScreenButton = (ImageView) findViewById(R.id.fragment_tracking_fullscreen_button);

        TextView racePlaceView = (TextView) findViewById(R.id.racePlace);
        if (raceNameView != null) {
            raceNameView.setText(mRaceInfo.getName(isFr));
        }

        if (racePlaceView != null) {
            // Example: city "A" with country "B" gives "A - B", only a city gives "A", only a
            // country gives "B", and neither gives an empty text.
            String stringPlace = "";
            if (!TextUtils.isEmpty(mRaceInfo.city)) {
                stringPlace += mRaceInfo.city;
            }
            String country = mRaceInfo.getCountryName(isFr);
            if (!TextUtils.isEmpty(country)) {
                if (stringPlace.length() != 0) {
                    stringPlace += DASH;
                }
                stringPlace += country;
            }
            racePlaceView.setText(stringPlace);
        }

        if (mFullScreenButton != null) {
            mFullScreenButton.setOnClickListener(this);
        }

        // Initialize filters list view
        ListView listviewFilters = (ListView) findViewById(R.id.filtersList);
        if (listviewFilters != null) {
            // ArrayList.clone makes a shallow copy, so adding the favorites entry does not change
            // the application's shared category list.
            final ArrayList<Category> categoriesArray = (ArrayList<Category>) MelsazaApplication.getInit(getActivity()).car_categories.clone();
            categoriesArray.add(new Category(getString(R.string.__favorites), getResources().getColor(R.color.category_favorites), FAVORITE_FILTER));

            mAdapter = new CategoryAdapter(getActivity(), categoriesArray);
            listviewFilters.setAdapter(mAdapter);
            listviewFilters.setOnItemClickListener(this);
        }
        // The first position request is sent at once and then repeated through addAutoRefresh; the
        // results arrive in onRequestFinishedSuccess.
        loadRequest(DataService.WORKER_TYPE.GET_CAR_POSITIONS, null);
        addAutoRefresh(REFRESH_PERIOD, DataService.WORKER_TYPE.GET_CAR_POSITIONS);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle args) {
        switch (type) {
        }
    }

    /**
     * The tapped category's id is added to the TrackView filters when the adapter's check returns
     * false for that position, and removed when it returns true.
     */
    public void onItemClick(AdapterView<?> list, View v, int position, long id) {
        Category cat = (Category) mAdapter.getItem(position);
        if (!mAdapter.check(position)) {
            mTrackView.addFilter(cat.id);
        } else {
            mTrackView.removeFilter(cat.id);
        }
    }

    /**
     * Public entry for live timing data; it does nothing when detached or given null. The status
     * colour tints the track, and an image id of 0 clears the image instead of being passed to
     * setImageResource.
     */
    public void setRaceStatus(LiveTimingResult result) {
        if (getActivity() == null || result == null) return;

        int color = result.getRaceStatusColor(getActivity());
        mTrackView.setRaceColor(color);
        if (raceStatusValue != null) {
            raceStatusValue.setText(result.getRaceStatus(getActivity()));
        }

        if (raceStatusImage != null) {
            int resId = result.getRaceStatusImage();
            if (resId == 0) {
                raceStatusImage.setImageDrawable(null);
            } else {
                raceStatusImage.setImageResource(resId);
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
        switch (type) {
            case GET_CAR_POSITIONS:
                // Each position goes to the TrackView one at a time; a missing or empty list
                // leaves the drawn positions unchanged.
                ArrayList<CarPosition> carPositions = resultData.getParcelableArrayList("result");
                if (carPositions != null && carPositions.size() != 0) {
                    for (CarPosition carPosition : carPositions) {
                        mTrackView.updateTrackPosition(carPosition);
                    }
                }
                break;
        }
    }

    @Override
    public void onCarSelected(int carNumber) {
        if (getActivity() instanceof OnCarSelectedListener) {
            ((OnCarSelectedListener) getActivity()).onCarSelected(carNumber);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_tracking_fullscreen_button) {
            setFullScreen(!mIsFullScreen);
        }
    }

    /**
     * Works the other way round, letting the host highlight a car; it is ignored before the view
     * has been created.
     */
    public void setCarSelected(int carNumber) {
        if (mTrackView != null) {
            mTrackView.setCarNumberSelected(carNumber);
        }
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * The host is told at once, while the icon swap waits for the end of the 400 ms spin.
     */
    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        mCallbacks.onFullScreenRequested(isFullScreen);
        mFullScreenButton.animate().rotation(720).setInterpolator(new AccelerateInterpolator()).setDuration(400).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reset is needed because rotation(720) targets an absolute angle; without it
                // the next call would start at 720 and not spin at all.
                mFullScreenButton.setRotation(0);
                // Full screen shows the "off" icon, and windowed mode shows the enter icon.
                if (mIsFullScreen) {
                    mFullScreenButton.setImageResource(R.drawable.ic_fullscreen_off);
                } else {
                    mFullScreenButton.setImageResource(R.drawable.ic_fullscreen);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }
}
