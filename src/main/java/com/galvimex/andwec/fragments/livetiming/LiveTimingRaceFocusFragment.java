/*
 * Shows a landscape live-timing screen for one session, with a category spinner, a pager of cars
 * filtered by category and, on non-phone layouts, a second pager of all cars. The session id,
 * category id, start position and finish time come from the arguments built by newInstance.
 * onViewCreated wires the spinner and pagers, then starts a live-timing request. Each successful
 * result goes to onRequestFinishedSuccess, which stores it in mResult, refills the adapters and
 * re-applies the current spinner filter. Selecting a car in the category pager scrolls the overall
 * pager to that car, and a countdown timer runs between onResume and onPause while the session is
 * live.
 */
package com.galvimex.andwec.fragments.livetiming;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.RacesFocusPageTransformer;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.adapters.CategoriesSpinnerAdapter;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.pageradapters.LiveTimingRaceFocusAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class LiveTimingRaceFocusFragment extends MelsazaDataFragment {

    /**
     * Id of the extra "all" entry that setCategoriesSpinner puts at index 0; setCategoryData
     * treats it like a null category and shows every rank unfiltered.
     */
    public static final String ALL_CATEGORIES_ID = "all_categories_id";
    /**
     * Pads a rank to two digits, so rank 7 is shown as "07".
     */
    public static final String FORMAT = "%02d";
    /**
     * Interval in milliseconds (30 seconds) passed to addAutoRefresh for the live-timing request.
     */
    public static final int PERIOD = 30000;
    public static final String REMAINIG_TIME_FORMAT = "%s %02d:%02d:%02d";

    private ViewSwitcher mOverallSwitcher, mCategorySwitcher;
    private LiveTimingResult mResult;
    private String mSessionId;
    private String mCategoryId;
    /**
     * A position run through the category adapter's getReversePosition, not a raw pager index; it
     * starts from the "position" argument and is updated on every page selection.
     */
    private int mCategoryPosition = 0;
    /**
     * Epoch milliseconds; 0 means no countdown is started in initTimer.
     */
    private long mSessionFinishTime;

    private TextView headerView;
    private ImageView raceStatusImageView;
    private TextView timeRemainingView;
    private TextView overallPositionHeaderView, categoryPositionHeaderView;

    protected Spinner mCategoriesSpinner;
    private CategoriesSpinnerAdapter categoriesSpinnerAdapter;
    private RacesFocusPageTransformer pageTransformer;
    protected CountDownTimer mTimer;

    ViewPager overallCarsPager, categoryCarsPager;
    LiveTimingRaceFocusAdapter categoryCarsAdapter, overallCarsAdapter;

    /**
     * The bundle keys here must match the ones read back in onViewCreated, or the fragment starts
     * with null ids and a zero finish time.
     */
    public static LiveTimingRaceFocusFragment newInstance(String categoryId, int initialPosition, String sessionId,
                                                          long sessionFinishTime) {
        final Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        bundle.putInt("position", initialPosition);
        bundle.putString("session_id", sessionId);
        bundle.putLong("session_finish_time", sessionFinishTime);
        LiveTimingRaceFocusFragment fragment = new LiveTimingRaceFocusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_timing_focus_race, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setOrientation();

        // Without arguments, mSessionId stays null, so no request is ever started and the screen
        // keeps its initial switcher children.
        final Bundle args = getArguments();
        if (args != null) {
            mSessionId = args.getString("session_id");
            mCategoryId = args.getString("category_id");
            mCategoryPosition = args.getInt("position");
            mSessionFinishTime = args.getLong("session_finish_time");
        }

        headerView = (TextView) findViewById(R.id.race_header);
        headerView.setText(getString(R.string.__race));

        raceStatusImageView = (ImageView) findViewById(R.id.race_status);
        timeRemainingView = (TextView) findViewById(R.id.time_remaining);

        // fill categories spinner
        setCategoriesSpinner();

        // subtitles
        overallPositionHeaderView = (TextView) findViewById(R.id.pos_number_header);
        categoryPositionHeaderView = (TextView) findViewById(R.id.category_number_header);

        // pagers adapter
        categoryCarsAdapter = new LiveTimingRaceFocusAdapter(LiveTimingRaceFocusAdapter.MODE_CATEGORY, !isPhone());
        // The overall adapter exists only on non-phone layouts; later code checks
        // overallCarsAdapter for null to tell which mode it is in.
        if (!isPhone()) {
            overallCarsAdapter = new LiveTimingRaceFocusAdapter(LiveTimingRaceFocusAdapter.MODE_OVERALL, !isPhone());
        }

        // Must run after both adapters are built, because setPagers attaches them to the pagers.
        setPagers();

        mOverallSwitcher = (ViewSwitcher) findViewById(R.id.overall_switcher);
        mCategorySwitcher = (ViewSwitcher) findViewById(R.id.category_switcher);

        // start async work
        if (mSessionId != null) {
            // The same session request is registered for periodic refresh and also loaded once at
            // once, so data appears without waiting a full period.
            addAutoRefresh(RequestManagerHelper.getLiveTimingBySessionId(mSessionId), PERIOD,
                    DataService.WORKER_TYPE.GET_LIVE_TIMING);

            loadRequest(DataService.WORKER_TYPE.GET_LIVE_TIMING,
                    RequestManagerHelper.getLiveTimingBySessionId(mSessionId));
        }
    }

    private void setCategoriesSpinner() {
        mCategoriesSpinner = (Spinner) findViewById(R.id.categories_spinner);
        if (mCategoriesSpinner != null) {
            final Init init = MelsazaApplication.getInit(getContext());
            // Clones the shared category list so the synthetic "all" entry at index 0 is not added
            // to the list held by Init.
            final ArrayList<Category> categories = (ArrayList<Category>) init.car_categories.clone();
            categories.add(0, new Category(getString(R.string.__all_filter).toUpperCase(), 0, ALL_CATEGORIES_ID));
            categoriesSpinnerAdapter = new CategoriesSpinnerAdapter(categories);

            // we have to set position in spinner by category_id from arguments
            int categoryPositionInSpinner = 0;
            // When no category id matches, including a null mCategoryId, the spinner falls back to
            // index 0, the "all" entry.
            for (int i = 0; i < categories.size(); i++) {
                if (TextUtils.equals(categories.get(i).id, mCategoryId)) {
                    categoryPositionInSpinner = i;
                    break;
                }
            }

            mCategoriesSpinner.setAdapter(categoriesSpinnerAdapter);
            mCategoriesSpinner.setOnItemSelectedListener(onCategorySelectedListener);
            // The selection listener calls setCategoryData, which does nothing until mResult is
            // set, so an early selection is harmless.
            mCategoriesSpinner.setSelection(categoryPositionInSpinner);
        }
    }

    private void setPagers() {
        categoryCarsPager = (ViewPager) findViewById(R.id.category_cars_pager);
        pageTransformer = new RacesFocusPageTransformer(!isPhone());
        if (categoryCarsPager != null) {
            categoryCarsPager.setAdapter(categoryCarsAdapter);
            categoryCarsPager.setPageTransformer(true, pageTransformer);
            categoryCarsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    final LiveTiming liveTimingItem = categoryCarsAdapter.getItemByRealPos(position);

                    // keep selected position so it is restored when the data is refreshed
                    mCategoryPosition = categoryCarsAdapter.getReversePosition(position);

                    // Show current position at title
                    if (liveTimingItem != null) {
                        overallPositionHeaderView.setText(String.format(FORMAT, liveTimingItem.rank));
                        categoryPositionHeaderView.setText(String.format(FORMAT, liveTimingItem.rank_by_category));
                        if (findViewById(R.id.category_header_container) != null) {
                            findViewById(R.id.category_header_container)
                                    .setBackgroundColor(liveTimingItem.getCategoryColor());
                        }
                    }

                    // scroll position of overall pager accounting position from category pager
                    if (overallCarsAdapter != null && overallCarsAdapter.getPositionForItem(liveTimingItem)
                            >= overallCarsAdapter.getNumberOfFakeBoundViews()) {
                        overallCarsPager.setCurrentItem(overallCarsAdapter.getPositionForItem(liveTimingItem)
                                - overallCarsAdapter.getNumberOfFakeBoundViews(), true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // The overall pager is looked up on every layout but gets an adapter and transformer only
        // off phones.
        if ((overallCarsPager = (ViewPager) findViewById(R.id.overall_cars_pager)) != null) {
            if (!isPhone()) {
                overallCarsPager.setAdapter(overallCarsAdapter);
                overallCarsPager.setPageTransformer(true, pageTransformer);
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
        switch (type) {
            case GET_LIVE_TIMING:
                // A null result leaves the previous data, header and adapters unchanged.
                mResult = resultData.getParcelable("result");
                if (mResult != null) {
                    if (mCategorySwitcher != null) {
                        mCategorySwitcher.setDisplayedChild(1);
                    }

                    if (mOverallSwitcher != null) {
                        mOverallSwitcher.setDisplayedChild(1);
                    }

                    if (overallCarsAdapter != null) {
                        // Both switchers move to their second child on success and on error, so a
                        // failed load still leaves the loading state.
                        if (!isPhone()) {
                            overallCarsAdapter.setData(mResult.ranks);
                        }
                    }
                    // refresh category data
                    setCategoryData((Category) categoriesSpinnerAdapter
                                    .getItem(mCategoriesSpinner.getSelectedItemPosition()),
                            false);

                    // set status and icon
                    headerView.setText(getString(R.string.__race)
                            + " - " + mResult.getRaceStatus(getContext()));
                    // A resource id of 0 means no icon, so the previous image is kept.
                    if (mResult.getRaceStatusImage() != 0) {
                        raceStatusImageView.setImageResource(mResult.getRaceStatusImage());
                    }

                    // Re-applies the enlarged look to the centred page after new data, since
                    // refilling the adapter does not scroll the pager.
                    transformMainPage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE serviceType, Bundle resultData) {
        switch (serviceType) {
            case GET_LIVE_TIMING:
                if (mCategorySwitcher != null) {
                    mCategorySwitcher.setDisplayedChild(1);
                }

                if (mOverallSwitcher != null) {
                    mOverallSwitcher.setDisplayedChild(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Spinner category item change listener for set new category in chart of category cars
     */
    private AdapterView.OnItemSelectedListener onCategorySelectedListener
            = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (categoriesSpinnerAdapter != null) {
                // A user choice of category resets the pager to the first car of the new list,
                // unlike a data refresh.
                setCategoryData((Category) categoriesSpinnerAdapter.getItem(position), true);
                transformMainPage();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Filters mResult.ranks by category id into a new list, or passes the full list for the "all"
     * entry or a null category, then moves the category pager. With resetPosition true it goes to
     * the reverse position of 0; otherwise it goes to the reverse position of mCategoryPosition.
     * Math.max keeps a negative result from reaching setCurrentItem.
     */
    private void setCategoryData(final Category category, boolean resetPosition) {
        if (mResult != null && mResult.ranks != null) {
            if (category != null && !TextUtils.equals(category.id, ALL_CATEGORIES_ID)) {
                // filter by category
                final ArrayList<LiveTiming> ranksByCategory = new ArrayList<>();
                for (LiveTiming rank : mResult.ranks) {
                    // Ranks with no category are left out of every filtered list and appear only
                    // under "all".
                    if (rank.category != null && rank.category.id.equals(category.id)) {
                        ranksByCategory.add(rank);
                    }
                }

                if (categoryCarsAdapter != null) {
                    categoryCarsAdapter.setData(ranksByCategory);
                }
            } else {
                // without filter by category
                if (categoryCarsAdapter != null) {
                    categoryCarsAdapter.setData(mResult.ranks);
                }
            }

            if (!resetPosition) {
                categoryCarsPager.setCurrentItem(Math
                        .max(categoryCarsAdapter.getReversePosition(mCategoryPosition), 0));
            } else {
                categoryCarsPager.setCurrentItem(Math
                        .max(categoryCarsAdapter.getReversePosition(0), 0));
            }
        }
    }

    /**
     * Forces the transformer's big-item state onto the centred view of each pager that exists; the
     * view is found by tag, so nothing happens if it is not yet laid out.
     */
    private void transformMainPage() {
        View mainView;
        if (categoryCarsPager != null) {
            mainView = getPagerCurrentMiddleView(categoryCarsPager);
            if (mainView != null) {
                pageTransformer.transformPage(mainView, pageTransformer.getBigItemPosition());
            }
        }

        if (overallCarsPager != null) {
            mainView = getPagerCurrentMiddleView(overallCarsPager);
            if (mainView != null) {
                pageTransformer.transformPage(mainView, pageTransformer.getBigItemPosition());
            }
        }
    }

    private View getPagerCurrentMiddleView(final ViewPager pager) {
        // view tags are offset by the number of fake bound views
        final int pos = pager.getCurrentItem() + categoryCarsAdapter.getNumberOfFakeBoundViews();
        return pager.findViewWithTag(pos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new timer is built on each resume, so the remaining time is recomputed from the clock
        // after the fragment was paused.
        initTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops ticks from updating the text view while the fragment is not
        // resumed.
        if (mTimer != null) mTimer.cancel();
    }

    protected void initTimer() {
        final String remaining = getString(R.string.__remaining_time);

        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mSessionFinishTime != 0) {
            final long timeLeft = mSessionFinishTime - System.currentTimeMillis();
            final Init init = MelsazaApplication.getInit(getContext());
            // The countdown runs only when this fragment's session is the one Init reports and
            // Init's live status is LIVE.
            if (init.session.id.equals(mSessionId) && init.getLiveStatus() == Init.LIVESTATUS.LIVE) {
                mTimer = new CountDownTimer(timeLeft, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Splits the remaining milliseconds into hours, minutes and seconds:
                        // 3,725,000 ms gives h=1, m=2, s=5, shown as the remaining label followed
                        // by "01:02:05". Hours are not wrapped, so a session 30 hours away shows
                        // 30.
                        final int h = (int) (l / (1000 * 60 * 60));
                        final int m = (int) (l / (1000 * 60) % 60);
                        final int s = (int) (l / 1000 % 60);
                        final String timer = String.format(Locale.ENGLISH,
                                REMAINIG_TIME_FORMAT, remaining, h, m, s);
                        timeRemainingView.setText(timer);
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
        }
    }

    private void setOrientation() {
        if (getActivity() != null) {
            // Sensor landscape allows both landscape directions but never portrait; it is set
            // before the views are read.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
