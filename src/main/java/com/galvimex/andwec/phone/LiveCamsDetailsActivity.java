/*
 * Live camera screen built on MediaPlayerActivity: a pager of camera pages from
 * PhoneLiveCamsFragmentAdapter, plus a player that starts on the live video of the TimelineEvent
 * passed in the intent. A periodic GET_HIGHLIGHTS request, made only when VOD alerts are enabled,
 * hands highlight events to LiveCamsNotificationHelper. The helper receives this activity and
 * reaches the map, handler and containers through the accessors below. handleMessage turns
 * ADD_NOTIFICATION messages into notification views and removes them on
 * MESSAGE_CLOSE_NOTIFICATION. A notification's watch button plays that highlight until the
 * come-back-to-live view restarts the live stream. mGPSFullscreen changes how Back and Up behave.
 */
package com.galvimex.andwec.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.LiveCamsActivityInterface;
import com.galvimex.andwec.abstracts.OnCarSelectedListener;
import com.galvimex.andwec.abstracts.TrackInterface;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.TrackFragment;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LiveCamsNotificationHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.pageradapters.PhoneLiveCamsFragmentAdapter;
import com.galvimex.andwec.phone.exoplayer.MediaPlayerActivity;
import com.galvimex.andwec.tasks.HightlightNoticationRunnable;
import com.galvimex.andwec.views.NonSwipeableViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveCamsDetailsActivity extends MediaPlayerActivity implements TrackInterface, OnCarSelectedListener, LiveCamsActivityInterface, TrackFragment.Callbacks, PlayerHelper.ToggleFullscreenListener, Handler.Callback {
    /**
     * Parent of the highlight notification views, set through setNotificationContainer.
     */
    public ViewGroup mNotificationContainer = null;
    /**
     * Made visible while a highlight plays; clicking it hides it and restarts the live video.
     */
    public View mViewComeBackToLive = null;
    /**
     * Highlight events grouped by episode, used by onClick to find the event a notification refers
     * to; set to null in onPause.
     */
    public HashMap<Episode, ArrayList<TimelineEvent>> mapTimelineEventByEpisode = null;
    private CirclePageIndicator circlePageIndicator;
    private PhoneLiveCamsFragmentAdapter fragmentAdapter;
    private NonSwipeableViewPager mViewPager;
    /**
     * Mirrors the last onFullScreenRequested value.
     */
    private boolean mGPSFullscreen = false;
    private Episode mEpisode;
    private TimelineEvent mTimelineEvent;

    protected Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_phone_live_cams_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are set before base-class setup
        // runs.
        mEpisode = getIntent().getParcelableExtra("Episode");
        mTimelineEvent = getIntent().getParcelableExtra("Event");
        super.onCreate(savedInstanceState);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
        Init init = MelsazaApplication.getInit(this);
        // One page set for the current Init's race.
        fragmentAdapter = new PhoneLiveCamsFragmentAdapter(getSupportFragmentManager(), init.race);
        mViewPager.setAdapter(fragmentAdapter);
        circlePageIndicator.setViewPager(mViewPager);

        LiveCamsNotificationHelper.initLayoutForNotification(this, this);
        setTitle(R.string.__live_cams);

        // The Handler is created on the main thread with this activity as its callback, so helper
        // messages are handled in handleMessage.
        mHandler = new Handler(this);

        mPlayerHelper.onCreate();

        // Keeps the screen on while the live stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The preference is checked on every tick, so turning VOD alerts on or off takes effect
        // without restarting the screen.
        addAutoRefresh(new Runnable() {
            @Override
            public void run() {
                if (PrefsHelper.isVodAlertEnable(LiveCamsDetailsActivity.this)) {
                    loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, null);
                }
            }
        }, LiveCamsNotificationHelper.PERIOD_REFRESH_HIGHLIGHT, DataService.WORKER_TYPE.GET_HIGHLIGHTS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches highlights at once, whatever the preference, and restarts the live video on each
        // resume.
        loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, null);
        selectPlayVideoFirstItem();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the highlight map and any pending ADD_NOTIFICATION messages, so no notification is
        // added while paused.
        if (mapTimelineEventByEpisode != null) {
            mapTimelineEventByEpisode.clear();
        }
        mapTimelineEventByEpisode = null;
        mHandler.removeMessages(LiveCamsNotificationHelper.ADD_NOTIFICATION);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In fullscreen, any menu item only leaves fullscreen, through onBackPressed.
        if (mGPSFullscreen) {
            onBackPressed();
            return true;
        }

        if (item != null) {
            // Respond to the action bar's Up/Home button
            if (item.getItemId() == android.R.id.home) {
                // Up returns to the live screen with CLEAR_TOP. It returns true even when no
                // intent is available, so the base class never handles Up.
                Intent intent = IntentActionHelper.getLiveActionIntent(this, false);
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back only turns off the adapter's fullscreen; the activity stays open.
        if (mGPSFullscreen) {
            if (fragmentAdapter != null) {
                fragmentAdapter.setFullScreen(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE taskCalled, Bundle resultData) {
        switch (taskCalled) {
            case GET_HIGHLIGHTS:
                // The result carries the events list under "Events" and their episode under
                // "Episode".
                LiveCamsNotificationHelper.updateNotifications(this, this, resultData.<TimelineEvent>getParcelableArrayList("Events"), (Episode) resultData.getParcelable("Episode"));
                break;
            default:
                break;
        }
    }

    @Override
    public void setRaceStatus(LiveTimingResult result) {
        if (fragmentAdapter != null) {
            fragmentAdapter.setRaceStatus(result);
        }
    }

    @Override
    public void onCarSelected(int carNumber) {
        // Selecting a car forwards it to the pages and moves the pager from page 1 back to page 0.
        if (fragmentAdapter != null) {
            fragmentAdapter.onCarSelected(carNumber);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() == 1) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mViewComeBackToLive) {
            mViewComeBackToLive.setVisibility(View.GONE);
            selectPlayVideoFirstItem();
        } else if (view.getId() == R.id.TextViewNotificationHightlightWatch) {
            // Tag format: "<episodeId>_<eventId>"
            String[] split = ((String) view.getTag()).split("_");
            if (mapTimelineEventByEpisode != null) {
                for (Episode episode : mapTimelineEventByEpisode.keySet()) {
                    if (split[0].equals("" + episode.id)) {
                        for (TimelineEvent event : mapTimelineEventByEpisode.get(episode)) {
                            if (("" + event.id).equals(split[1])) {
                                // The tapped button's parent row is the notification, so removing
                                // the parent removes the whole notification.
                                mNotificationContainer.removeView((ViewGroup) view.getParent());
                                mViewComeBackToLive.setVisibility(View.VISIBLE);
                                mPlayerViewInterface.setVideoAndImageUrl(event.getVideoUrl(this, episode), event.getPhotoUrl(this, episode, 0), true, true);
                                break;
                            }
                        }
                        // The search ends at the first episode whose id matches, even when none of
                        // its events matched.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == LiveCamsNotificationHelper.ADD_NOTIFICATION) {
            String s = (String) msg.obj;
            if (s != null) {
                // Needs at least three parts: episode id, event id and message. The new view is
                // tagged "<episode>_<event>", the format onClick parses.
                String[] split = s.split(HightlightNoticationRunnable.SEPARATOR);
                if (split.length > 2) {
                    String idEpisode = split[0];
                    String idEvent = split[1];
                    String message = split[2];
                    LiveCamsNotificationHelper.createNotification(this, this, this, idEpisode + "_" + idEvent, message);
                }
            }
        } else if (msg.what == LiveCamsNotificationHelper.MESSAGE_CLOSE_NOTIFICATION) {
            // The close message's obj is the tag of the notification view to remove.
            View notificationContainer = mNotificationContainer.findViewWithTag((String) (msg.obj));
            if (notificationContainer != null) {
                mNotificationContainer.removeView(notificationContainer);
            }
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public HashMap<Episode, ArrayList<TimelineEvent>> getMapTimelineEventByEpisode() {
        return mapTimelineEventByEpisode;
    }

    @Override
    public void setMapTimelineEventByEpisode(HashMap<Episode, ArrayList<TimelineEvent>> mapTimelineEventByEpisode) {
        this.mapTimelineEventByEpisode = mapTimelineEventByEpisode;
    }

    @Override
    public void putIntoMapTimelineEventByEpisode(Episode episode, ArrayList<TimelineEvent> timelineEvents) {
        mapTimelineEventByEpisode.put(episode, timelineEvents);
    }

    @Override
    public View getViewComeBackToLive() {
        return mViewComeBackToLive;
    }

    @Override
    public void setViewComeBackToLive(ViewGroup mViewComeBackToLive) {
        this.mViewComeBackToLive = mViewComeBackToLive;
    }

    @Override
    public ViewGroup getNotificationContainer() {
        return mNotificationContainer;
    }

    @Override
    public void setNotificationContainer(ViewGroup notificationContainer) {
        this.mNotificationContainer = notificationContainer;
    }

    @Override
    public RelativeLayout getLayoutLiveCamsDetailsContainer() {
        // Looked up on every call rather than cached.
        return (RelativeLayout) findViewById(R.id.RelativeLayoutLayoutPhoneLiveCamsDetailsContainer);
    }

    @Override
    public void onFullScreenRequested(boolean isFull) {
        // In fullscreen the page indicator is hidden and pager touch is disabled, so the user
        // cannot swipe away; both return when fullscreen ends.
        mGPSFullscreen = isFull;
        if (isFull) {
            circlePageIndicator.setVisibility(View.GONE);
            mViewPager.setDisableTouch(true);
        } else {
            circlePageIndicator.setVisibility(View.VISIBLE);
            mViewPager.setDisableTouch(false);
        }
    }

    @Override
    public void toggleFullscreen(boolean enabled) {
        // The helper handles the fullscreen layout change before the system UI flags are set.
        LiveCamsNotificationHelper.toggleFullscreen(this, enabled);
        // The navigation bar is hidden while fullscreen is enabled and restored when it is disabled.
        getWindow().getDecorView().setSystemUiVisibility(enabled ? (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void selectPlayVideoFirstItem() {
        // Always plays the live URL of the intent's event, with its photo for the intent's
        // episode; when that URL is null the player is left as it is.
        String videoUrl = mTimelineEvent.getLiveVideoUrl(this);
        Log.d("LiveCams", "url = " + videoUrl);
        if (videoUrl != null) {
            mPlayerViewInterface.setVideoAndImageUrl(videoUrl, mTimelineEvent.getPhotoUrl(this, mEpisode, 0), true, true);
        }
    }
}
