/*
 * Phone replay screen. A detail fragment holding the player sits in detail_container above a
 * replay list fragment in list_container. Both are added in one transaction on first creation and
 * found by tag afterwards. The list reports shown and clicked items through ReplayListInterface,
 * and both paths go to showEvent. showEvent hands the chosen event to the detail fragment and
 * marks its row in the list. The player's fullscreen switch hides or restores the list and the
 * toolbar.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;
import android.view.View;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.abstracts.ReplayListInterface;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.fragments.ReplayListFragment;
import com.galvimex.andwec.fragments.TimelineEventDetailFragment;

import java.util.ArrayList;

/**
 * Replay of the current race: the player of the selected event above the list of replay events.
 */
public class ReplayActivity extends AbsSponsoringActionBarDrawerActivity implements ReplayListInterface, PlayerHelper.ToggleFullscreenListener {

    private static final String REPLAY_DETAIL_FRAGMENT_TAG = "REPLAY_DETAIL_FRAGMENT_TAG";
    private static final String REPLAY_LIST_FRAGMENT_TAG = "REPLAY_LIST_FRAGMENT_TAG";

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__replay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the list tag is checked, since both fragments are added in the same transaction.
        if (getSupportFragmentManager().findFragmentByTag(REPLAY_LIST_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detail_container, new TimelineEventDetailFragment(), REPLAY_DETAIL_FRAGMENT_TAG)
                    .add(R.id.list_container, new ReplayListFragment(), REPLAY_LIST_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_replay);
    }

    @Override
    public void onReplayListItemShow(Episode episode, ArrayList<TimelineEvent> timelineEvents, int position) {
        // An item being shown and an item being clicked lead to the same update.
        showEvent(episode, timelineEvents, position);
    }

    @Override
    public void onReplayListItemClick(Episode episode, ArrayList<TimelineEvent> timelineEvents, int position) {
        showEvent(episode, timelineEvents, position);
    }

    /**
     * Plays the event at position and marks it in the list. A position outside the list is ignored.
     */
    private void showEvent(Episode episode, ArrayList<TimelineEvent> timelineEvents, int position) {
        // A null list and a negative index are rejected. For example, position 3 with 3 events
        // fails the size check and nothing changes.
        if (timelineEvents == null || position < 0 || position >= timelineEvents.size()) {
            return;
        }
        // Each fragment is updated only if the manager returns it, so a missing one is skipped
        // without failing.
        TimelineEventDetailFragment detail = (TimelineEventDetailFragment) getSupportFragmentManager().findFragmentByTag(REPLAY_DETAIL_FRAGMENT_TAG);
        if (detail != null) {
            detail.updateTimelineEvent(episode, timelineEvents.get(position));
        }
        ReplayListFragment list = (ReplayListFragment) getSupportFragmentManager().findFragmentByTag(REPLAY_LIST_FRAGMENT_TAG);
        if (list != null) {
            list.setSelectedItem(position);
        }
    }

    /**
     * Fullscreen leaves only the player: the list and the toolbar are hidden.
     */
    @Override
    public void toggleFullscreen(boolean isFullscreen) {
        // One visibility value goes to both views, so leaving fullscreen restores both together.
        int visibility = isFullscreen ? View.GONE : View.VISIBLE;
        findViewById(R.id.list_container).setVisibility(visibility);
        toolbar.setVisibility(visibility);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_replay;
    }
}
