/*
 * Shows live timing for one session as horizontally paged car cards filtered by a category
 * spinner; on tablets a second pager shows the overall ranking and follows the category pager.
 * Session id, category id, position and finish time come from intent extras. When a session id is
 * present, a live timing request is loaded at once and registered for auto refresh every PERIOD
 * milliseconds. Each successful response is kept in mResult, fed to the overall adapter, and
 * filtered by setCategoryData into the category adapter, after which transformMainPage enlarges
 * the centre cards. A CountDownTimer, started in onResume and cancelled in onPause, shows the time
 * left while this session is the live one.
 */
package com.galvimex.andwec.phone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.RacesFocusPageTransformer;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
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

public class LiveTimingRaceFocusActivity extends AbsSponsoringActionBarDrawerActivity {

    /**
     * Zero-padded two-digit format for the rank headers; for example, rank 7 becomes "07".
     */
    public final static String FORMAT = "%02d";
    /**
     * Label, then hours, minutes and seconds; hours are not wrapped, so they can grow past two
     * digits.
     */
    public final static String REMAINIG_TIME_FORMAT = "%s %02d:%02d:%02d";
    /**
     * Id of the synthetic "all" entry inserted at the top of the spinner; selecting it shows every
     * ranked car.
     */
    public static final String ALL_CATEGORIES_ID = "all_categories_id";
    /**
     * Auto refresh interval in milliseconds, which is 30 seconds.
     */
    public final static int PERIOD = 30 * 1000;
    private String mSessionId;
    private String mCategoryId;
    /**
     * Category-relative card index, updated on every page selection and restored after each data
     * refresh.
     */
    private int mCategoryPosition = 0;
    /**
     * Session end in epoch milliseconds, compared with System.currentTimeMillis; it stays 0
     * without extras, which disables the countdown.
     */
    private long mSessionFinishTime;

    /**
     * Last successful response; it is null until one arrives, and setCategoryData does nothing
     * while it is null.
     */
    private LiveTimingResult mResult;
    private ViewSwitcher mOverallSwitcher;
    private ViewSwitcher mCategorySwitcher;

    LiveTimingRaceFocusAdapter overallCarsAdapter;
    LiveTimingRaceFocusAdapter categoryCarsAdapter;
    ViewPager overallCarsPager;
    ViewPager categoryCarsPager;

    private RacesFocusPageTransformer pageTransformer;
    protected CountDownTimer mTimer;
    private TextView timeRemainingView;

    private TextView headerView;
    private TextView overallPositionHeaderView;
    private TextView categoryPositionHeaderView;
    private ImageView raceStatusImageView;
    private CategoriesSpinnerAdapter categoriesSpinnerAdapter;
    protected Spinner mCategoriesSpinner;

    @Override
    public void setContentView() {
        setContentView(R.layout.live_timing_focus_race);
    }

    @Override
    protected void setScreenOrientation(boolean isTablet) {
        // The isTablet argument is ignored, so this screen is landscape on every device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSessionId = extras.getString("session_id");
            mCategoryId = extras.getString("category_id");
            // getInt returns 0 for a missing key, which leaves the first card selected.
            mCategoryPosition = extras.getInt("position");
            mSessionFinishTime=  extras.getLong("session_finish_time");
        }
        headerView = findViewById(R.id.race_header);
        headerView.setText(getString(R.string.__race));
        raceStatusImageView = findViewById(R.id.race_status);
        timeRemainingView = findViewById(R.id.time_remaining);
        // Must run after mCategoryId is read, because the initial spinner selection is taken from
        // it.
        setCategoriesSpinner();
        overallPositionHeaderView = findViewById(R.id.pos_number_header);
        categoryPositionHeaderView = findViewById(R.id.category_number_header);
        // 0: category ranking, 1: overall ranking
        categoryCarsAdapter = new LiveTimingRaceFocusAdapter(LiveTimingRaceFocusAdapter.MODE_CATEGORY, mIsTablet);
        // The overall adapter exists only on tablets, so each later use checks it for null.
        if (mIsTablet) {
            overallCarsAdapter = new LiveTimingRaceFocusAdapter(LiveTimingRaceFocusAdapter.MODE_OVERALL, mIsTablet);
        }
        // Must run after the adapters are built, since setPagers attaches them to the pagers.
        setPagers();
        mOverallSwitcher = (ViewSwitcher) findViewById(R.id.overall_switcher);
        mCategorySwitcher = (ViewSwitcher) findViewById(R.id.category_switcher);

        if (mSessionId != null) {
            // Besides registering the periodic refresh, the request is loaded once right away
            // instead of waiting for the first period.
            this.addAutoRefresh(RequestManagerHelper.getLiveTimingBySessionId(mSessionId), PERIOD, DataService.WORKER_TYPE.GET_LIVE_TIMING);
            this.loadRequest(DataService.WORKER_TYPE.GET_LIVE_TIMING, RequestManagerHelper.getLiveTimingBySessionId(mSessionId));
        }
    }

    private void setCategoriesSpinner(){
        mCategoriesSpinner = findViewById(R.id.categories_spinner);
        if (mCategoriesSpinner != null) {
            int position = 0;
            // Clones the shared init list so that inserting the "all" entry does not change the
            // list held by MelsazaApplication.
            ArrayList<Category> categoriesList = (ArrayList<Category>)MelsazaApplication.getInit(this).car_categories.clone();
            categoriesList.add(0, new Category(getString(R.string.__all_filter).toUpperCase(), 0, ALL_CATEGORIES_ID));
            categoriesSpinnerAdapter = new CategoriesSpinnerAdapter(categoriesList);
            // If mCategoryId matches the entry at index 3, the spinner starts there; with no
            // match, position stays 0, which is the "all" entry.
            for (int i = 0; i < categoriesList.size(); i++) {
                if (TextUtils.equals(categoriesList.get(i).id, mCategoryId)) {
                    position = i;
                    break;
                }
            }
            mCategoriesSpinner.setAdapter(categoriesSpinnerAdapter);
            mCategoriesSpinner.setOnItemSelectedListener(onCategorySelectedListener);
            mCategoriesSpinner.setSelection(position);
        }
    }

    private AdapterView.OnItemSelectedListener onCategorySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (categoriesSpinnerAdapter != null) {
                // A user selection passes isSwitchCategory true, which resets the pager to its
                // first card, and then enlarges the new centre card.
                setCategoryData((Category)categoriesSpinnerAdapter.getItem(position), true);
                transformMainPage();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void setPagers() {
        categoryCarsPager = findViewById(R.id.category_cars_pager);
        pageTransformer = new RacesFocusPageTransformer(mIsTablet);
        if (categoryCarsPager != null) {
            categoryCarsPager.setAdapter(categoryCarsAdapter);
            categoryCarsPager.setPageTransformer(true, pageTransformer);
            categoryCarsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    LiveTiming item = categoryCarsAdapter.getItemByRealPos(i);
                    // getReversePosition turns the pager item into the category-relative index, so
                    // a later refresh can put the same card back.
                    mCategoryPosition = categoryCarsAdapter.getReversePosition(i);
                    if (item != null) {
                        overallPositionHeaderView.setText(String.format(FORMAT, item.rank));
                        categoryPositionHeaderView.setText(String.format(FORMAT, item.rank_by_category));
                        if (findViewById(R.id.category_header_container) != null) {
                            findViewById(R.id.category_header_container).setBackgroundColor(item.getCategoryColor());
                        }
                    }

                    // Keeps the tablet overall pager on the same car. For example, if the car sits
                    // at adapter position 5 and there are 2 fake bound views, the overall pager
                    // moves to item 3; positions below the fake count are skipped.
                    if (overallCarsAdapter != null && overallCarsAdapter.getPositionForItem(item) >= overallCarsAdapter.getNumberOfFakeBoundViews()) {
                        overallCarsPager.setCurrentItem(overallCarsAdapter.getPositionForItem(item) - overallCarsAdapter.getNumberOfFakeBoundViews(), true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        overallCarsPager = findViewById(R.id.overall_cars_pager);
        if (overallCarsPager != null && mIsTablet) {
            overallCarsPager.setAdapter(overallCarsAdapter);
            overallCarsPager.setPageTransformer(true, pageTransformer);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {
        switch (type) {
            case GET_LIVE_TIMING:
                // Stored before setCategoryData runs, so the filter works on the new ranks.
                mResult = result.<LiveTimingResult>getParcelable("result");
                if (mResult != null) {
                    if (mCategorySwitcher != null) {
                        // Both panes switch to child 1 once a response arrives; the error path
                        // does the same.
                        mCategorySwitcher.setDisplayedChild(1);
                    }
                    if (mOverallSwitcher != null) {
                        mOverallSwitcher.setDisplayedChild(1);
                    }
                    if (overallCarsAdapter != null && mIsTablet) {
                        overallCarsAdapter.setData(mResult.ranks);
                    }
                    // Re-filters for the category currently in the spinner with isSwitchCategory
                    // false, so the card being viewed is kept across refreshes.
                    setCategoryData((Category) categoriesSpinnerAdapter.getItem(mCategoriesSpinner.getSelectedItemPosition()), false);
                    headerView.setText(getString(R.string.__race) + " - " + mResult.getRaceStatus(this));
                    // A zero resource id means no status image, in which case the previous image
                    // is left in place.
                    if (mResult.getRaceStatusImage() != 0) {
                        raceStatusImageView.setImageResource(mResult.getRaceStatusImage());
                    }
                    transformMainPage();
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result) {
        switch (type) {
            case GET_LIVE_TIMING:
                // On failure, mResult and the adapters keep their previous contents; only the
                // switchers change.
                if (mCategorySwitcher != null) {
                    mCategorySwitcher.setDisplayedChild(1);
                }
                if (mOverallSwitcher != null) {
                    mOverallSwitcher.setDisplayedChild(1);
                }
                break;
        }
    }

    /**
     * Filters mResult.ranks to cars whose category id equals the given one, or uses every rank for
     * a null category or the "all" entry. Cars with a null category are dropped from a filtered
     * list; for example, 40 ranks with 12 in the chosen category give the adapter 12 items.
     */
    private void setCategoryData(Category category, boolean isSwitchCategory) {
        if (mResult != null && mResult.ranks != null) {
            if (category != null && !TextUtils.equals(category.id, ALL_CATEGORIES_ID)) {
                ArrayList<LiveTiming> categoryList = new ArrayList<LiveTiming>();
                for (LiveTiming liveTiming : mResult.ranks) {
                    if (liveTiming.category != null && liveTiming.category.id.equals(category.id)) {
                        categoryList.add(liveTiming);
                    }
                }
                if (categoryCarsAdapter != null) {
                    categoryCarsAdapter.setData(categoryList);
                }
            } else {
                if (categoryCarsAdapter != null) {
                    categoryCarsAdapter.setData(mResult.ranks);
                }
            }
            // getReversePosition maps the category-relative index to a pager item, and Math.max
            // turns a negative result into item 0.
            if (!isSwitchCategory) {
                // when the data is refreshed we keep the current position
                categoryCarsPager.setCurrentItem(Math.max(categoryCarsAdapter.getReversePosition(mCategoryPosition), 0));
            } else {
                // when we select new category we will always set it to the first position
                categoryCarsPager.setCurrentItem(Math.max(categoryCarsAdapter.getReversePosition(0), 0));
            }
        }
    }

    /**
     * Forces each pager's centred card into its enlarged state by calling the transformer with its
     * big-item position directly, instead of waiting for a scroll to trigger it.
     */
    private void transformMainPage(){
        if (categoryCarsPager != null) {
            View view = getPagerCurrentMiddleView(categoryCarsPager);
            if (view != null) {
                pageTransformer.transformPage(view, pageTransformer.getBigItemPosition());
            }
        }
        if (overallCarsPager != null) {
            View view = getPagerCurrentMiddleView(overallCarsPager);
            if (view != null) {
                pageTransformer.transformPage(view, pageTransformer.getBigItemPosition());
            }
        }
    }

    /**
     * Pages are looked up by a tag equal to the pager item plus the fake bound view count, using
     * the category adapter's count for both pagers. For example, item 4 with 2 fake views looks up
     * tag 6.
     */
    private View getPagerCurrentMiddleView(ViewPager pager) {
        return pager.findViewWithTag(pager.getCurrentItem() + categoryCarsAdapter.getNumberOfFakeBoundViews());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume, so the remaining time is recomputed from the current clock.
        initTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimer != null) {
            // Cancelled on pause so that ticks stop updating the view while it is off screen.
            mTimer.cancel();
        }
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_live_timing;
    }

    protected void initTimer() {
        final String remaining = getString(R.string.__remaining_time);
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        // A countdown runs only with a nonzero finish time, and only when this session is the
        // init's current session and that session's status is LIVE.
        if (mSessionFinishTime != 0) {
            // Milliseconds left from now until the session finishes.
            long period = mSessionFinishTime - System.currentTimeMillis();
            Init init = MelsazaApplication.getInit(this);
            if (init.session.id.equals(mSessionId) && init.getLiveStatus() == Init.LIVESTATUS.LIVE) {
                this.mTimer = new CountDownTimer(period, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks come once per second; for example, 3,725,000 ms shows as 01:02:05.
                        // Locale.ENGLISH keeps ASCII digits whatever the device locale.
                        final int seconds = (int) ((millisUntilFinished / 1000) % 60);
                        final int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                        final int hours = (int) (millisUntilFinished / (1000 * 60 * 60));
                        timeRemainingView.setText(String.format(Locale.ENGLISH, REMAINIG_TIME_FORMAT, remaining, hours, minutes, seconds));
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                this.mTimer.start();
            }

        }
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }
}
