/*
 * Bridges a player view's remote-control callbacks to the Cast companion library's
 * VideoCastManager, and pushes cast session and playback changes back to that view. Call init
 * first, optionally with a view, to fetch the shared manager and build the consumer; onResume
 * registers that consumer and onPause removes it, so manager callbacks reach this helper only
 * between those calls. When media is selected while a session is up, it is built into a MediaInfo
 * and loaded at the view's current time. Receiver status reports are compared with a locally
 * cached playback state so the view hears each transition once. While playing, a self-reposting
 * handler task feeds the receiver's position to the view about every second.
 */
package com.galvimex.andwec.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouter;

import com.dailymotion.websdk.ChromeCastPlayerViews;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.galvimex.andwec.R;
import com.galvimex.andwec.cast.ChromeCastMediaUtils;
import com.galvimex.andwec.chromecast.OnCastAvailabilityChangedListener;
import com.galvimex.andwec.chromecast.OnCompleteChromeCastListener;
import com.galvimex.andwec.views.ChromeCastPlayerView;

import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static com.google.android.libraries.cast.companionlibrary.utils.LogUtils.LOGE;
import static com.google.android.libraries.cast.companionlibrary.utils.LogUtils.LOGI;
import static com.google.android.libraries.cast.companionlibrary.utils.LogUtils.LOGW;

public class ChromeCastPlayerHelper implements ChromeCastPlayerViews.ChromeCastRemoteListener {

    private static final String TAG = "ChromeCastPlayerHelper";

    /**
     * Fallback artwork used by onMediaSelected when the caller supplies no image URL or no poster
     * URL.
     */
    private static final String IMAGE_PLACEHOLDER = "http://www.thecheckeredflag.co.uk/wp-content/uploads/2014/05/2014-6-Heures-de-Spa-Francorchamps-WEC-6hrs-JR5-1974.jpg";

    private Context mContext;

    /**
     * Null until init runs. Most public methods check for null and do nothing before then, but
     * dispatchKeyEvent, onCreateOptionsMenu and onCurrentTimeChanged use it directly, so they must
     * only be called after init.
     */
    protected VideoCastManager          mCastManager  = null;
    /**
     * Built by setupCastListener, added to the manager in onResume, removed in onPause and dropped
     * in onDestroy.
     */
    private VideoCastConsumerImpl       mCastConsumer = null;
    /**
     * Route button returned by the manager in onCreateOptionsMenu; its visibility decides whether
     * the introduction overlay is shown.
     */
    private MenuItem                    mMediaRouteMenuItem;
    protected ChromeCastPlayerViews     mPlayerView;
    private OnCompleteChromeCastListener mOnCompleteChromeCastListener;
    private OnCastAvailabilityChangedListener mCastAvailabilityChangedListener;

    /**
     * Media last built from a selection or reported by the receiver. startSelectedMedia and
     * togglePlayback load it, and the metadata and status callbacks refill it from the receiver.
     */
    protected MediaInfo mSelectedMedia;
    /**
     * Last playback state this helper acted on, holding a MediaStatus PLAYER_STATE value.
     * updatePlayerStatus notifies the view only when the receiver's state differs from it.
     * Commands set it to BUFFERING so that the next PLAYING or PAUSED report counts as a change.
     */
    private   int       mPlaybackState;

    /**
     * Bound to the looper of the thread that constructs the helper, so the progress task runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Reads the receiver's position, hands it to the view, then schedules itself again through
     * requestProgress.
     */
    private Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCastManager != null) {
                // Returning without rescheduling ends the polling loop once the session drops; a
                // later PLAYING status restarts it.
                if (!mCastManager.isConnected()) {
                    return;
                }
                try {
                    // A failed position read is only logged, and the loop keeps going.
                    mPlayerView.onSynchronizedProgressRequested(mCastManager.getCurrentMediaPosition());
                } catch (Exception e) {
                    LOGW(TAG, "Can't get current time changed");
                }
            }
            requestProgress();
        }
    };

    public ChromeCastPlayerHelper(Activity activity) {
        this.mContext = activity;
    }

    /**
     * Reports IDLE before init; after init it reports whatever the manager reports.
     */
    public int getPlaybackStatus() {
        if (mCastManager == null) {
            return MediaStatus.PLAYER_STATE_IDLE;
        }
        return mCastManager.getPlaybackStatus();
    }

    /**
     * Returns null before init, or when the receiver cannot be reached.
     */
    public MediaInfo getCurrentMediaInfo() {
        if (mCastManager != null) {
            try {
                return mCastManager.getRemoteMediaInformation();
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void stop() {
        if (mCastManager != null) {
            try {
                mCastManager.stop();
            } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Play and pause both go through togglePlayback, which picks the command from the receiver's
     * actual state rather than from the button that was pressed.
     */
    @Override
    public void onPlayerPlayClicked() {
        if (mCastManager != null && mCastManager.isConnected()) {
            try {
                togglePlayback();
            } catch (CastException
                    | TransientNetworkDisconnectionException
                    | NoConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPlayerPauseClicked() {
        if (mCastManager != null && mCastManager.isConnected()) {
            try {
                togglePlayback();
            } catch (CastException
                    | NoConnectionException
                    | TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The long is narrowed to int for seek, so values above Integer.MAX_VALUE wrap to negative.
     */
    @Override
    public void onCurrentTimeChanged(long time) {
        try {
            mCastManager.seek((int) time);
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMediaSelected(String videoId,
                                String imageUrl,
                                String posterUrl,
                                String imageName,
                                String videoName,
                                JSONObject jsonObject) {
        // Null names become empty strings and empty URLs become the placeholder, so buildMediaInfo
        // always gets text and artwork. videoName ends up as the title and imageName as the
        // subtitle.
        String title = videoName;
        if (title == null) {
            title = "";
        }
        String subTitle = imageName;
        if (subTitle == null) {
            subTitle = "";
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = IMAGE_PLACEHOLDER;
        }

        if (TextUtils.isEmpty(posterUrl)) {
            posterUrl = IMAGE_PLACEHOLDER;
        }

        // Media is built and loaded only while a session is connected or connecting. Otherwise the
        // selection is dropped and mSelectedMedia keeps its previous value.
        if (isConnected()) {
            setSelectedMedia(videoId, imageUrl, posterUrl, subTitle, title, jsonObject);
        }
    }

    /**
     * Passes autoPlay false, so loadRemoteMedia does not call loadMedia. It only records whether
     * the receiver is playing or paused and asks the view to keep its controls shown.
     */
    @Override
    public void startSelectedMedia(int position) {
        if (mSelectedMedia != null) {
            loadRemoteMedia(position, false);
        }
    }

    /**
     * The constructor only takes an Activity, so the Play services check always runs. The consumer
     * built here is not registered until onResume.
     */
    public void init() {
        if (mContext instanceof Activity) {
            VideoCastManager.checkGooglePlayServices((Activity) mContext);
        }

        mCastManager = VideoCastManager.getInstance();

        initCast();
    }

    public void init(ChromeCastPlayerView playerView) {
        init();
        setPlayerView(playerView);
    }

    /**
     * The view also receives completion events if it implements OnCompleteChromeCastListener;
     * otherwise a finished playback is ignored.
     */
    public void setPlayerView(ChromeCastPlayerView playerView) {
        mPlayerView = playerView;
        playerView.setChromeCastRemoteListener(this);
        if (playerView instanceof OnCompleteChromeCastListener) {
            mOnCompleteChromeCastListener = (OnCompleteChromeCastListener) playerView;
        }
    }

    public void setCastAvailabilityChangedListener(
                                    OnCastAvailabilityChangedListener castAvailabilityChangedListener) {
        mCastAvailabilityChangedListener = castAvailabilityChangedListener;
    }

    /**
     * Overridable hook that builds the consumer. A subclass that overrides it must still call
     * setupCastListener, or onResume would register a null consumer.
     */
    protected void initCast() {

        setupCastListener();
    }

    private void setupCastListener() {
        // Turns manager callbacks into view calls, options-menu refreshes, toasts and updates of
        // the cached media and state.
        mCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onFailed(int resourceId, int statusCode) {

                String reason;
                // A resource id of zero or below gives the text "Not Available".
                if (resourceId > 0) {
                    reason = mContext.getString(resourceId);
                } else {
                    reason = "Not Available";
                }

                LOGE(TAG, "Action failed, reason: " + reason + ", status code: " + statusCode);

            }

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                                               boolean wasLaunched) {
                if (mPlayerView != null) {
                    mPlayerView.onChromeCastReady(appMetadata, sessionId, wasLaunched);
                }

                // Rebuilding the options menu lets the route button reflect the new connection
                // state.
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).invalidateOptionsMenu();
                }
                LOGI(TAG, "onApplicationConnected");
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                LOGI(TAG, "onApplicationDisconnected() is reached with errorCode: " + errorCode);
                if (mPlayerView != null) {
                    mPlayerView.onChromeCastDisconnected();
                }

                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).invalidateOptionsMenu();
                }
                LOGI(TAG, "onApplicationDisconnected");
            }

            @Override
            public void onDisconnected() {
                LOGI(TAG, "onDisconnected() is reached");
                if (mPlayerView != null) {
                    // Lets the controls hide again, undoing the always-show request made by
                    // loadRemoteMedia.
                    mPlayerView.onAlwaysShowControllerRequested(false);
                    mPlayerView.onChromeCastDisconnected();
                }

                LOGI(TAG, "onDisconnected");

            }

            @Override
            public void onConnectionSuspended(int cause) {
                Toast.makeText(mContext, R.string.connection_temp_lost, Toast.LENGTH_SHORT).show();
                LOGI(TAG, "onConnectionSuspended");
            }

            @Override
            public void onConnectivityRecovered() {
                Toast.makeText(mContext, R.string.connection_recovered, Toast.LENGTH_SHORT).show();
                if (mPlayerView != null) {
                    mPlayerView.onChromeCastReady();
                }
                LOGI(TAG, "onConnectivityRecovered");
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                LOGI(TAG, "onRemoteMediaPlayerMetadataUpdated");
                try {
                    // Keeps mSelectedMedia in step with what the receiver plays, so a toggle from
                    // IDLE reloads that media. On failure the previous value stays.
                    mSelectedMedia = mCastManager.getRemoteMediaInformation();
                } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                    LOGE(TAG, "Failed to update the metadata due to network issues", e);
                }

            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                updatePlayerStatus();
                LOGI(TAG, "onRemoteMediaPlayerStatusUpdated");
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                LOGI(TAG, "onCastAvailabilityChanged  castPresent = " + castPresent);

                // Listeners are told about availability before the introduction overlay is
                // considered.
                if (mCastAvailabilityChangedListener != null) {
                    mCastAvailabilityChangedListener.onCastAvailabilityChanged(castPresent);
                }
                // show the cast introduction once the route button is visible
                if (castPresent) {
                    // The one-second wait gives the menu time to lay out the route button before
                    // the overlay checks whether it is visible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMediaRouteMenuItem != null && mMediaRouteMenuItem.isVisible()) {
                                showFtu();

                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                super.onCastDeviceDetected(info);
                // Detecting any device is also reported to the listener as availability true.
                if (mCastAvailabilityChangedListener != null) {
                    mCastAvailabilityChangedListener.onCastAvailabilityChanged(true);
                }
            }
        };
    }

    /**
     * Anchors an overlay to the route button's action view. singleUse makes the library show it
     * only once for that key, and the 1300 ms delay comes on top of the caller's one-second wait.
     */
    private void showFtu() {
        new MaterialShowcaseView.Builder((Activity) mContext)
                .setTarget(mMediaRouteMenuItem.getActionView())
                .setDismissOnTouch(true)
                .setContentText(mContext.getString(R.string.chromecast_introduction))
                .setDelay(1300)
                .singleUse("asd")
                .show();
    }

    public boolean isAnyRouteAvailable() {
        return mCastManager != null && mCastManager.isAnyRouteAvailable();
    }

    /**
     * Collapses the delta to a step of 1, -1 or 0; for example 0.05 gives 1 and -0.3 gives -1. A
     * failure is logged and shown as a toast.
     */
    private void onVolumeChange(double delta) {
        if (mCastManager == null) {
            return;
        }
        int newVolume = delta > 0 ? 1 : (delta < 0 ? -1 : 0);

        try {
            mCastManager.updateVolume(newVolume);
        } catch (Exception e1) {
            LOGE(TAG, "onVolumeChange() Failed to change volume", e1);
            if (mContext != null) {
                Toast.makeText(mContext, R.string.ccl_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must be paired with onPause. The UI counter tells the manager a screen is visible, and
     * updatePlayerStatus brings the view up to date with any receiver changes missed while paused.
     */
    public void onResume() {
        LOGI(TAG, "onResume() was called");
        if (mCastManager != null) {
            mCastManager.addVideoCastConsumer(mCastConsumer);
            mCastManager.incrementUiCounter();
            updatePlayerStatus();
        }
    }

    /**
     * After this, no consumer callbacks reach the helper until the next onResume.
     */
    public void onPause() {
        LOGI(TAG, "onPause() was called");
        if (mCastManager != null) {
            mCastManager.removeVideoCastConsumer(mCastConsumer);
            mCastManager.decrementUiCounter();
        }
    }

    /**
     * Lets the manager turn hardware volume keys into receiver volume steps of 0.05; this needs
     * init to have run.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mCastManager.onDispatchVolumeKeyEvent(event, 0.05);
    }

    /**
     * Needs init to have run. The stored route item is what the introduction overlay targets.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.cast_player_menu, menu);
        mMediaRouteMenuItem = mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
    }

    /**
     * Acts only for the activity this helper was built with. It disconnects the shared manager and
     * drops the consumer.
     */
    public void onDestroy(Activity activity) {
        if (mContext == activity) {
            LOGI(TAG, "onDestroy() is called");
            if (mCastManager != null) {
                mCastManager.disconnect();
                mCastConsumer = null;
            }
        }
    }

    /**
     * Starts remote playback with autoplay from the view's current time, so casting continues from
     * where the local player was. mPlayerView must already be set.
     */
    public void setSelectedMedia(final String videoId,
                                 final String imageUrl,
                                 final String posterUrl,
                                 final String imageName,
                                 final String videoName,
                                 final JSONObject customData) {
        mSelectedMedia = ChromeCastMediaUtils.buildMediaInfo(imageName, videoName, videoId,
                                                             imageUrl, posterUrl, customData);
        loadRemoteMedia(mPlayerView.getCurrentTimeMillis(), true);
    }

    private void loadRemoteMedia(int position, boolean autoPlay) {
        // Sends empty custom data with the load.
        loadRemoteMedia(position, autoPlay, new JSONObject());
    }

    private void loadRemoteMedia(int position, boolean autoPlay, JSONObject jsonObject) {
        try {
            // Setting BUFFERING before loadMedia makes the following PLAYING report count as a
            // transition. Exceptions from either branch are only logged, and the controls request
            // below still runs.
            if (autoPlay) {
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                mCastManager.loadMedia(mSelectedMedia, true, position, jsonObject);
            } else {
                if (mCastManager.isRemoteMediaPlaying()) {
                    mPlaybackState = MediaStatus.PLAYER_STATE_PLAYING;
                } else {
                    mPlaybackState = MediaStatus.PLAYER_STATE_PAUSED;
                }
            }
        } catch (Exception e) {
            LOGE(TAG, "Failed to get playback and media information", e);
        }

        if (isConnected() && mPlayerView != null) {
            mPlayerView.onAlwaysShowControllerRequested(true);
        }
    }

    private void togglePlayback() throws CastException,
            TransientNetworkDisconnectionException, NoConnectionException {
        // Caches the receiver's state, then issues the opposite command and marks the state
        // BUFFERING until the next status report.
        int state = mCastManager.getPlaybackStatus();
        mPlaybackState = state;
        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                mCastManager.pause();
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                mCastManager.play();
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                if (mSelectedMedia != null) {
                    // A cancelled live stream resumes with play; anything else is reloaded from
                    // position 0 with autoplay.
                    if (mSelectedMedia.getStreamType() == MediaInfo.STREAM_TYPE_LIVE
                            && mCastManager.getIdleReason() == MediaStatus.IDLE_REASON_CANCELED) {
                        mCastManager.play();
                    } else {
                        mCastManager.loadMedia(mSelectedMedia, true, 0);
                    }
                    mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                }
                // IDLE with no selected media does nothing.
                break;
            default:
                break;
        }
    }

    /**
     * Fills in missing media from the receiver, logs the position, and gives up if there is still
     * no media. It then maps the receiver's state onto view calls.
     */
    private void updatePlayerStatus() {
        int state = mCastManager.getPlaybackStatus();
        if(mSelectedMedia == null) {
            try {
                mSelectedMedia = mCastManager.getRemoteMediaInformation();
            } catch (TransientNetworkDisconnectionException e1) {
                e1.printStackTrace();
            } catch (NoConnectionException e1) {
                e1.printStackTrace();
            }
        }

        try {
            int currentPosition = mCastManager.getCurrentMediaPosition();
            LOGI(TAG, "currentMediaPosition: " + currentPosition);
        } catch (TransientNetworkDisconnectionException e1) {
            e1.printStackTrace();
        } catch (NoConnectionException e1) {
            e1.printStackTrace();
        }
        LOGI(TAG, "updatePlayerStatus(), state: " + state);

        if(mSelectedMedia == null) return;

        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                if (mPlaybackState != MediaStatus.PLAYER_STATE_PLAYING) {
                    mPlaybackState = MediaStatus.PLAYER_STATE_PLAYING;
                    if (mPlayerView != null) {
                        mPlayerView.onPlayVideoRequested();
                    }
                    LOGI(TAG, "From ChromeCast player : PLAYER_STATE_PLAYING");
                }
                // Called on every PLAYING report; requestProgress replaces any pending task, so
                // only one polling loop runs.
                requestProgress();
                break;

            case MediaStatus.PLAYER_STATE_PAUSED:
                if (mPlaybackState != MediaStatus.PLAYER_STATE_PAUSED) {
                    mPlaybackState = MediaStatus.PLAYER_STATE_PAUSED;
                    if (mPlayerView != null) {
                        mPlayerView.onPauseVideoRequested();
                    }
                    LOGI(TAG, "From ChromeCast player : PLAYER_STATE_PAUSED");
                }
                // Pausing stops the progress loop; a later PLAYING report starts it again.
                mHandler.removeCallbacks(mTimerRunnable);
                break;

            case MediaStatus.PLAYER_STATE_IDLE:
                // The view hears IDLE on every report, not only on a change, because the cached
                // state is not checked here.
                if (mPlayerView != null) {
                    mPlayerView.onIdleVideoRequested();
                }
                int idleReason = mCastManager.getIdleReason();
                switch (idleReason) {
                    // Only a natural end of playback notifies the completion listener.
                    case MediaStatus.IDLE_REASON_FINISHED:
                        if (mOnCompleteChromeCastListener != null) {
                            mOnCompleteChromeCastListener.onChromeCastPlayCompleted();
                        }
                        break;
                    case MediaStatus.IDLE_REASON_CANCELED:
                        try {
                            // For a cancelled stream, only a live one updates the cached state to
                            // IDLE.
                            if (mCastManager.isRemoteStreamLive()) {
                                if (mPlaybackState != MediaStatus.PLAYER_STATE_IDLE) {
                                    mPlaybackState = MediaStatus.PLAYER_STATE_IDLE;
                                }
                                LOGI(TAG, "From ChromeCast player : PLAYER_STATE_IDLE");
                            }
                        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                            LOGE(TAG, "Failed to determine if stream is live", e);
                        }
                        break;
                }

                break;
            // After notifying, this case runs on into default, which only breaks.
            case MediaStatus.PLAYER_STATE_BUFFERING:
                if (mPlaybackState != MediaStatus.PLAYER_STATE_BUFFERING) {
                    mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                    if (mPlayerView != null) {
                        mPlayerView.onBufferVideoRequested();
                    }
                    LOGI(TAG, "From ChromeCast player : PLAYER_STATE_BUFFERING");
                }
            default: // State unknown
                break;
        }
    }

    /**
     * Called on each PLAYING report and by the task itself, so the view gets about one position
     * update per second while playing.
     */
    private void requestProgress() {
        int delay = 1000; // ms
        // keep a single pending progress update
        mHandler.removeCallbacks(mTimerRunnable);
        mHandler.postDelayed(mTimerRunnable, delay);
    }

    /**
     * A session that is still connecting counts as connected.
     */
    public boolean isConnected() {
        return mCastManager != null && (mCastManager.isConnected()
                || mCastManager.isConnecting());
    }

    /**
     * Returns false before init or when the receiver cannot be reached.
     */
    public boolean isPlaying() {
        try {
            return mCastManager != null && mCastManager.isRemoteMediaPlaying();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        }
        return false;
    }
}
