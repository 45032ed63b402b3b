/*
 * Hosts the live timing screen as two pages in a ViewSwitcher: a categories page, whose fragment
 * is placed in onCreate, and a race focus page, whose fragment is created on demand by
 * openRaceFocusPage. The floating action button always switches back to the categories child.
 * Depending on firstPage and on what the categories fragment reports, it then either opens the
 * focus page for that fragment's selected category, session and finish time, or asks the fragment
 * to refresh. The firstPage flag is shared state kept in step with the button icon through
 * setFabIcon, and openRaceFocusPage clears it.
 */
package com.galvimex.andwec.phone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.fragments.livetiming.LiveTimingCategoriesFragment;
import com.galvimex.andwec.fragments.livetiming.LiveTimingRaceFocusFragment;

import java.util.ArrayList;

public class LiveTimingActivity extends AbsSponsoringActionBarDrawerActivity {

    private static final String TAG = "LiveTimingActivity";

    /**
     * Child indexes of the ViewSwitcher; they must match the order of the switcher's children in
     * the activity_live_timing layout.
     */
    private static final int SWITCHER_POSITION_LIVE_TIMING_CATEGORIES = 0;
    private static final int SWITCHER_POSITION_LIVE_TIMING_RACE_FOCUS = 1;

    private ViewSwitcher viewSwitcher;
    private LiveTimingCategoriesFragment liveTimingCategoriesFragment;
    /**
     * True while the categories page counts as current; it decides both the button icon and which
     * branch a click takes.
     */
    private boolean firstPage = true;
    private FloatingActionButton floatingActionButton;

    public ArrayList<Session> getSessions() {
        return sessions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones may rotate freely, while tablets are locked to landscape following the sensor.
        if (!mIsTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("race_id")) {

            }
        }
        viewSwitcher = ((ViewSwitcher) findViewById(R.id.view_switcher));
        liveTimingCategoriesFragment = new LiveTimingCategoriesFragment();
        // The intent extras, which may be null, are handed unchanged to the categories fragment as
        // its arguments.
        liveTimingCategoriesFragment.setArguments(bundle);
        // Because this uses replace, a fragment restored into the container after recreation is
        // swapped for this new instance instead of being stacked under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_table_container, liveTimingCategoriesFragment).commit();
        floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewSwitcher.setDisplayedChild(SWITCHER_POSITION_LIVE_TIMING_CATEGORIES);
                // On the first page, when canShowFocusPage is false, the click opens the focus
                // page at position 0 for the fragment's current category and session. In every
                // other case the fragment is refreshed with the current firstPage value.
                if (firstPage && !liveTimingCategoriesFragment.canShowFocusPage()){
                    openRaceFocusPage(liveTimingCategoriesFragment.getCategory().id, 0,liveTimingCategoriesFragment.getSessionSelectedId(), liveTimingCategoriesFragment.getSelectedSession().getFinishTime());
                }
                else {
                    liveTimingCategoriesFragment.refreshFragment(null, firstPage);
                }
            }
        });
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_live_timing);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__live_timing);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_live_timing;
    }

    @Override
    public String getScreenName() {
        return "LIVETIMING";
    }

    /**
     * Stores the flag and swaps the icon together so the two cannot drift apart.
     */
    public void setFabIcon(boolean firstPage) {
        this.firstPage = firstPage;
        floatingActionButton.setImageResource(firstPage ? R.drawable.ic_livetiming_first_page : R.drawable.ic_livetiming_second_page);
    }

    /**
     * Shows the focus child, marks the second page as current, then replaces the focus container's
     * fragment with a new instance built from the given category, position, session and finish
     * time.
     */
    public void openRaceFocusPage(String categoryId, int position, String sessionId, long finishTime) {
        viewSwitcher.setDisplayedChild(SWITCHER_POSITION_LIVE_TIMING_RACE_FOCUS);
        setFabIcon(false);
        // commitAllowingStateLoss lets this run even after the activity state has been saved, but
        // the change is then lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_race_focus_container,
                LiveTimingRaceFocusFragment.newInstance(
                        categoryId,
                        position,
                        sessionId, finishTime)
        ).commitAllowingStateLoss();
    }
}
