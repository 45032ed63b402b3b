/*
 * Tablet screen pairing a video player with a live timing list and, depending on the
 * "IS_HIGHLIGHTS" intent extra, either live cams plus a track map or highlights plus media info.
 * Fragments call back through the implemented interfaces: car selection and race status go to the
 * track and timing fragments, and chosen timeline events are loaded into the player. Highlight
 * results, fetched on resume and periodically, go to LiveCamsNotificationHelper, which posts
 * ADD_NOTIFICATION messages to mHandler and uses the episode-to-events map and notification views
 * stored here. Track fullscreen requests slide the other panels in and out.
 */
package com.galvimex.andwec.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.abstracts.LiveCamsActivityInterface;
import com.galvimex.andwec.abstracts.LiveCamsInterface;
import com.galvimex.andwec.abstracts.OnCarSelectedListener;
import com.galvimex.andwec.abstracts.PlayerInterface;
import com.galvimex.andwec.abstracts.TrackInterface;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.HighlightsFragment;
import com.galvimex.andwec.fragments.InfoMediasFragment;
import com.galvimex.andwec.fragments.LiveCamsFragment;
import com.galvimex.andwec.fragments.LiveTimingFragment;
import com.galvimex.andwec.fragments.TrackFragment;
import com.galvimex.andwec.helpers.AnimationHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LiveCamsNotificationHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.tasks.HightlightNoticationRunnable;
import com.galvimex.andwec.views.ChromeCastPlayerView;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveCamsActivity extends AbsSponsoringActionBarDrawerActivity implements PlayerInterface, LiveCamsInterface, PlayerHelper.ToggleFullscreenListener, TrackInterface, OnCarSelectedListener, LiveCamsActivityInterface, TrackFragment.Callbacks, Handler.Callback {

    public static final String LIVE_CAMS_FRAGMENT_TAG = "LIVE_CAMS_FRAGMENT_TAG";
    public static final String HIGHLIGHTS_FRAGMENT_TAG = "HIGHLIGHTS_FRAGMENT_TAG";
    public static final String MEDIAS_FRAGMENT_TAG = "MEDIAS_FRAGMENT_TAG";
    public static final String LIVE_TIMING_FRAGMENT_TAG = "LIVE_TIMING_FRAGMENT_TAG";
    public static final String TRACK_FRAGMENT_TAG = "TRACK_FRAGMENT_TAG";

    /**
     * Read once from the intent in onCreate and fixed for the activity's life; drives the title,
     * ribbon entry and whether highlight notifications are set up on resume.
     */
    private boolean mIsHighlights;
    private int mRibbonId;

    private FrameLayout mLeftLayoutContainer;
    private FrameLayout mRightLayoutContainer;
    private FrameLayout mTrackLayoutContainer;

    protected ChromeCastPlayerView mPlayerViewInterface;
    protected PlayerHelper mPlayerHelper;

    protected Handler mHandler;

    /**
     * Notification state shared with LiveCamsNotificationHelper through the getters and setters
     * below; onClick and handleMessage read it, and onPause drops the map so a watch click after
     * resuming does nothing until the map is set again.
     */
    public ViewGroup mNotificationContainer = null;
    public View mViewComeBackToLive = null;
    public HashMap<Episode, ArrayList<TimelineEvent>> mapTimelineEventByEpisode = null;

    /**
     * Each of these stays null unless setContentView added or found it, so callers null-check
     * before forwarding.
     */
    private LiveTimingFragment mLiveTimingFragment = null;
    private TrackFragment mTrackFragment = null;
    private InfoMediasFragment mInfoMediasFragment = null;

    @Override
    protected String getActionBarTitle() {
        return mIsHighlights ? this.getString(R.string.__highlights) : this.getString(R.string.__live_cams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate so getRibbonMenuId and getActionBarTitle
        // already return the mode-specific values during base setup.
        mIsHighlights = getIntent().getBooleanExtra("IS_HIGHLIGHTS", false);
        mRibbonId = mIsHighlights ? R.id.ribbon_menu_highlights : R.id.ribbon_menu_live;
        super.onCreate(savedInstanceState);
        mPlayerViewInterface = (ChromeCastPlayerView) findViewById(R.id.player);
        getChromeCastPlayerHelper().setPlayerView(mPlayerViewInterface);
        // Built after super.onCreate so the player and anchor views can be found in the inflated
        // layout.
        mPlayerHelper = new PlayerHelper(this, mPlayerViewInterface, findViewById(R.id.anchor), mIsTablet, this);
        mPlayerHelper.onCreate();

        mHandler = new Handler(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Periodic highlight reload runs only while the VOD alert preference is on, unlike the
        // unconditional load in onResume; results arrive in onRequestFinishedSuccess.
        addAutoRefresh(new Runnable() {

            @Override
            public void run() {
                if (PrefsHelper.isVodAlertEnable(LiveCamsActivity.this)) {
                    loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, null);
                }
            }
        }, LiveCamsNotificationHelper.PERIOD_REFRESH_HIGHLIGHT, DataService.WORKER_TYPE.GET_HIGHLIGHTS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, null);
        // Notification layout is prepared only in live mode; highlights mode still loads
        // highlights.
        if (!mIsHighlights) {
            LiveCamsNotificationHelper.initLayoutForNotification(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapTimelineEventByEpisode != null) {
            mapTimelineEventByEpisode.clear();
        }
        mapTimelineEventByEpisode = null;
        // Pending ADD_NOTIFICATION messages are dropped so no notification is built while paused
        // against the cleared map.
        mHandler.removeMessages(LiveCamsNotificationHelper.ADD_NOTIFICATION);
    }

    @Override
    public void onBackPressed() {
        // A fullscreen track map is closed first; otherwise the player helper gets the back press,
        // and the activity only closes when the helper does not consume it.
        if (mTrackFragment != null && mTrackFragment.isFullScreen()) {
            mTrackFragment.setFullScreen(false);
        } else {
            if (onPlayerBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_HIGHLIGHTS:
                // The result bundle carries the event list under "Events" and its episode under
                // "Episode", which the helper turns into notifications.
                LiveCamsNotificationHelper.updateNotifications(this, this, resultData.getParcelableArrayList("Events"), (Episode) resultData.getParcelable("Episode"));
                break;

            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_live_tablet);

        mLeftLayoutContainer = (FrameLayout) findViewById(R.id.livecamsContainer);
        mRightLayoutContainer = (FrameLayout) findViewById(R.id.liveTimingContainer);
        mTrackLayoutContainer = (FrameLayout) findViewById(R.id.trackContainer);

        // Each fragment is added only when its tag is absent, so a recreated activity reuses
        // restored fragments instead of stacking copies. The fragment fields are assigned when
        // the fragment is created here or found restored, and the callbacks below null-check them.
        if (getIntent().getBooleanExtra("IS_HIGHLIGHTS", false)) {
            // Highlights fragment
            if (getSupportFragmentManager().findFragmentByTag(HIGHLIGHTS_FRAGMENT_TAG) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.livecamsContainer, HighlightsFragment.newInstance(), HIGHLIGHTS_FRAGMENT_TAG);
                transaction.commit();
            }

            //medias fragment
            if (getSupportFragmentManager().findFragmentByTag(MEDIAS_FRAGMENT_TAG) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                mInfoMediasFragment = (InfoMediasFragment) InfoMediasFragment.newInstance();
                transaction.add(R.id.trackContainer, mInfoMediasFragment, MEDIAS_FRAGMENT_TAG);
                transaction.commit();
            } else {
                mInfoMediasFragment = (InfoMediasFragment) getSupportFragmentManager().findFragmentByTag(MEDIAS_FRAGMENT_TAG);
            }
        } else {
            // Livecams fragment
            if (getSupportFragmentManager().findFragmentByTag(LIVE_CAMS_FRAGMENT_TAG) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.livecamsContainer, LiveCamsFragment.newInstance(), LIVE_CAMS_FRAGMENT_TAG);
                transaction.commit();
            }

            //track fragment
            if (getSupportFragmentManager().findFragmentByTag(TRACK_FRAGMENT_TAG) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                mTrackFragment = (TrackFragment) TrackFragment.newInstance(MelsazaApplication.getInit(this).race);
                transaction.add(R.id.trackContainer, mTrackFragment, TRACK_FRAGMENT_TAG);
                transaction.commit();
            } else {
                mTrackFragment = (TrackFragment) getSupportFragmentManager().findFragmentByTag(TRACK_FRAGMENT_TAG);
            }
        }

        // Timing list fragment
        if (getSupportFragmentManager().findFragmentByTag(LIVE_TIMING_FRAGMENT_TAG) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mLiveTimingFragment = (LiveTimingFragment) LiveTimingFragment.newInstance();
            transaction.add(R.id.liveTimingContainer, mLiveTimingFragment, LIVE_TIMING_FRAGMENT_TAG);
            transaction.commit();
        } else {
            mLiveTimingFragment = (LiveTimingFragment) getSupportFragmentManager().findFragmentByTag(LIVE_TIMING_FRAGMENT_TAG);
        }
    }

    @Override
    public String getScreenName() {
        return "HIGHLIGHTS";
    }

    @Override
    public void setVideoAndImageUrl(TimelineEvent item, String videoUrl, String imageUrl, boolean reset) {
        if (mInfoMediasFragment != null && item != null) {
            mInfoMediasFragment.setEvent(item);
        }

        if (item != null) {
            mPlayerViewInterface.setVideoTitle(item.getTitle());
        }

        // Captured before the source changes, so a video that was playing keeps playing with the
        // new URL and a paused one stays paused.
        final boolean keepPlaying = mPlayerViewInterface.isPlaying();
        if (!TextUtils.isEmpty(videoUrl)) {
            mPlayerViewInterface.setVideoAndImageUrl(videoUrl, imageUrl, true, keepPlaying);
        }
    }

    @Override
    public int getRibbonMenuId() {
        return mRibbonId;
    }

    @Override
    public boolean onPlayerBackPressed() {
        // True means the helper did not consume the press and the caller may continue with default
        // back handling; with no helper it is false, so the activity does not close.
        return mPlayerHelper != null && !mPlayerHelper.onBackPressed();
    }

    @Override
    public void flipFragment(boolean isLiveCams) {
        // Switching between live cams and highlights opens a new activity rather than swapping
        // fragments in place.
        Intent intent = IntentActionHelper.getLiveActionIntent(this, isLiveCams);
        startActivity(intent);
    }

    @Override
    public void toggleFullscreen(boolean isFullscreen) {
        LiveCamsNotificationHelper.toggleFullscreen(this, isFullscreen);
    }

    @Override
    public void setRaceStatus(LiveTimingResult result) {
        if (mTrackFragment != null) {
            mTrackFragment.setRaceStatus(result);
        }
    }

    @Override
    public void onCarSelected(int carNumber) {
        if (mTrackFragment != null) {
            mTrackFragment.setCarSelected(carNumber);
        }
        if (mLiveTimingFragment != null) {
            mLiveTimingFragment.setCarSelected(carNumber);
        }
    }

    /**
     * Looks up whatever fragment sits in the left container and casts it to LiveCamsFragment.
     */
    public LiveCamsFragment getLiveCamsFragment() {
        return (LiveCamsFragment) getSupportFragmentManager().findFragmentById(R.id.livecamsContainer);
    }

    @Override
    public void onClick(View v) {
        // The come-back-to-live button hides itself and restarts the first live cam item.
        if (v == mViewComeBackToLive) {
            mViewComeBackToLive.setVisibility(View.GONE);
            getLiveCamsFragment().selectPlayVideoFirstItem();
            return;
        } else if (v.getId() == R.id.TextViewNotificationHightlightWatch) {
            // tag is "<episodeId>_<eventId>"
            String[] infos = ((String) v.getTag()).split("_");
            // Map is null after onPause until the helper sets it again, so the click is ignored.
            if (mapTimelineEventByEpisode == null) {
                return;
            }
            for (Episode episode : mapTimelineEventByEpisode.keySet()) {
                // Ids are compared as strings; for tag "12_34" the episode with id 12 is matched,
                // then its event with id 34. Once the episode matches, the search stops even if no
                // event matches.
                if (infos[0].equals("" + episode.id)) {
                    for (TimelineEvent event : mapTimelineEventByEpisode.get(episode)) {
                        if (("" + event.id).equals(infos[1])) {
                            // remove this view
                            mNotificationContainer.removeView((ViewGroup) v.getParent());
                            mViewComeBackToLive.setVisibility(View.VISIBLE);
                            String videoUrl = event.getVideoUrl(this, episode);
                            mPlayerViewInterface.setVideoTitle(event.getTitle());
                            // The highlight starts playing at once, whatever the player was doing.
                            mPlayerViewInterface.setVideoAndImageUrl(videoUrl, event.getPhotoUrl(this, episode, 0), true, true);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == LiveCamsNotificationHelper.ADD_NOTIFICATION) {
            String message = (String) msg.obj;
            if (message != null) {
                // The payload must hold at least episode id, event id and driver text joined by
                // the runnable's separator; shorter payloads are ignored. The first two are joined
                // with "_" to form the notification tag that onClick later splits.
                String[] events = message.split(HightlightNoticationRunnable.SEPARATOR);
                if (events.length > 2) {
                    String idEpisode = events[0];
                    String idTimeLineEvent = events[1];
                    String relatedDriverString = events[2];
                    LiveCamsNotificationHelper.createNotification(this, this, this, idEpisode + "_" + idTimeLineEvent, relatedDriverString);
                }
            }
        } else if (msg.what == LiveCamsNotificationHelper.MESSAGE_CLOSE_NOTIFICATION) {
            // For close messages, msg.obj is the notification tag; a view already removed by a
            // click is not found and nothing happens.
            View viewNotification = mNotificationContainer.findViewWithTag((String) msg.obj);
            if (viewNotification != null) {
                mNotificationContainer.removeView(viewNotification);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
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
    public void setMapTimelineEventByEpisode(HashMap<Episode, ArrayList<TimelineEvent>> map) {
        mapTimelineEventByEpisode = map;
    }

    @Override
    public void putIntoMapTimelineEventByEpisode(Episode episode, ArrayList<TimelineEvent> list) {
        // Writes straight into the current map, which is null after onPause until a new map is
        // set.
        mapTimelineEventByEpisode.put(episode, list);
    }

    @Override
    public View getViewComeBackToLive() {
        return mViewComeBackToLive;
    }

    @Override
    public void setViewComeBackToLive(ViewGroup viewComeBackToLive) {
        mViewComeBackToLive = viewComeBackToLive;
    }

    @Override
    public ViewGroup getNotificationContainer() {
        return mNotificationContainer;
    }

    @Override
    public void setNotificationContainer(ViewGroup notificationContainer) {
        mNotificationContainer = notificationContainer;
    }

    @Override
    public RelativeLayout getLayoutLiveCamsDetailsContainer() {
        return (RelativeLayout) findViewById(R.id.RelativeLayoutLayoutLiveTabletContainer);
    }

    @Override
    public void onFullScreenRequested(boolean isFullScreen) {
        enableFullScreen(isFullScreen);
    }

    protected void enableFullScreen(boolean isFullScreen) {
        // true hides the player, live cams and timing panels so the track map gets the screen;
        // false brings them back.
        if (isFullScreen) {
            adaptLayoutForTrackFullScreen();
        } else {
            restoreLayoutFromTrackFullscreen();
        }
    }

    private void adaptLayoutForTrackFullScreen() {
        // The track container is hidden, slid out downward, then slid back in from the bottom once
        // its exit ends, while the player slides up and is set GONE only when its animation ends.
        mTrackLayoutContainer.setVisibility(View.GONE);
        final View player = findViewById(R.id.player);
        AnimationHelper.exitToTop(this, player, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                return;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                return;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                player.setVisibility(View.GONE);
            }
        });
        AnimationHelper.exitToLeft(this, mLeftLayoutContainer, null);
        AnimationHelper.exitToRight(this, mRightLayoutContainer, null);
        AnimationHelper.exitToBottom(this, mTrackLayoutContainer, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                return;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                return;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationHelper.enterFromBottom(LiveCamsActivity.this, mTrackLayoutContainer, null);
            }
        });
    }

    private void restoreLayoutFromTrackFullscreen() {
        mTrackLayoutContainer.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) mTrackLayoutContainer.getLayoutParams()).topMargin = 0;
        final View player = findViewById(R.id.player);
        AnimationHelper.exitToBottom(this, mTrackLayoutContainer, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                return;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                return;
            }

            // Player and side panels re-enter only after the track container has slid out, so both
            // layouts never animate at the same time.
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationHelper.enterFromTop(LiveCamsActivity.this, player, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The player is made visible as its entry starts, and a layout pass is
                        // posted so it measures again after being GONE.
                        player.setVisibility(View.VISIBLE);
                        player.post(new Runnable() {
                            @Override
                            public void run() {
                                player.requestLayout();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        return;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        return;
                    }
                });
                AnimationHelper.enterFromLeft(LiveCamsActivity.this, mLeftLayoutContainer, null);
                AnimationHelper.enterFromRight(LiveCamsActivity.this, mRightLayoutContainer, null);
                AnimationHelper.enterFromBottom(LiveCamsActivity.this, mTrackLayoutContainer, null);
            }
        });
    }

}
