/*
 * Connects an on-screen player view to one VideoCastManager shared across the process. Play,
 * pause, seek and media selection on the view go to the cast device, and remote status comes back
 * as view callbacks. The constructor builds the shared manager on first use and hooks the host
 * activity's resume and pause through an application lifecycle listener. init(playerView) wires
 * the view and creates the cast consumer, which is registered with the manager on each resume and
 * removed on each pause. Remote status flows through updatePlayerStatus, which compares it with
 * the last reported state so the view hears each change once; while playing, a one-second handler
 * loop pushes the position to the view.
 */
package com.galvimex.cast.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.notification.VideoCastNotificationService;
import com.galvimex.cast.R;
import com.galvimex.cast.abstracts.ChromeCastPlayerView;
import com.galvimex.cast.abstracts.OnCastAvailabilityChangedListener;
import com.galvimex.cast.abstracts.OnCompleteChromeCastListener;
import com.galvimex.cast.utils.ChromeCastUtils;

import java.util.Locale;

import org.json.JSONObject;

import static com.google.android.libraries.cast.companionlibrary.utils.LogUtils.LOGE;
import static com.google.android.libraries.cast.companionlibrary.utils.LogUtils.LOGI;
import static com.google.android.libraries.cast.companionlibrary.utils.LogUtils.LOGW;

/**
 * Handles communication between {@link ChromeCastPlayerView}
 * and {@link com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager}
 */
public class ChromeCastHelper implements ChromeCastPlayerView.ChromeCastRemoteListener {

    private static final String TAG = ChromeCastHelper.class.getSimpleName();

    /**
     * Used as the manager's volume step at init and for dispatchKeyEvent. onKeyDown only passes on
     * the sign of this value, so changing it does not change the size of a key press on that path.
     */
    private static final double VOLUME_INCREMENT = 0.05;

    /**
     * Static and rewritten by every constructor. It only reaches the manager when the
     * four-argument initCastManager runs with no manager yet, so a later helper with a different
     * id keeps the first manager's configuration.
     */
    private static String APPLICATION_ID;

    protected ChromeCastPlayerView mPlayerView;
    /**
     * Shared by all helpers in the process and null until an initCastManager overload runs.
     * onKeyDown, addMediaRouterButton, dispatchKeyEvent, onPause, onCreateOptionsMenu and
     * onCurrentTimeChanged use it directly, so a helper must have been constructed first.
     */
    protected static VideoCastManager mCastManager;
    /**
     * Media last built by setSelectedMedia or read back from the device. togglePlayback needs it
     * to replay from idle, and updatePlayerStatus stops after syncing progress while it is null.
     */
    protected MediaInfo mSelectedMedia;

    private Context mContext;
    private VideoCastConsumerImpl mCastConsumer;
    /**
     * Last playback state this helper requested or reported, as a MediaStatus PLAYER_STATE value,
     * starting at the int default of 0. updatePlayerStatus compares the remote state with it so
     * that each view callback fires only on a change.
     */
    private int mPlaybackState;
    /**
     * Created with no looper argument, so it binds to the thread that constructs the helper. That
     * thread needs a Looper, and the progress loop runs on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Optional button given to addMediaRouterButton. The availability callbacks show or hide it,
     * and onDestroy drops the reference.
     */
    private MediaRouteButton mCustomChromeCastEnableButton;
    private OnCompleteChromeCastListener mOnCompleteChromeCastListener;
    private OnCastAvailabilityChangedListener mCastAvailabilityChangedListener;
    private InternalLifecycleListener mInternalLifeCycleListener;

    /**
     * Progress loop: each run pushes the remote position to the view and then reposts itself one
     * second later through requestProgress. updatePlayerStatus removes it on a paused status. When
     * the manager is null, a run only reposts.
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCastManager != null) {
                // stop polling once the cast device is no longer connected
                if (!mCastManager.isConnected()) {
                    return;
                }
                try {
                    // A failure to read the position is only logged, and the loop still reposts
                    // below.
                    mPlayerView.onSynchronizedProgressRequested(mCastManager.getCurrentMediaPosition());
                } catch (Exception e) {
                    LOGW(TAG, "Can't get current time changed");
                }
            }
            requestProgress();
        }
    };

    public ChromeCastHelper(Activity context) {
        // Delegates with a fixed receiver application id.
        this(context, "CC1AD845");
    }

    /**
     * Registers lifecycle forwarding, then builds the shared manager from the application context
     * with the activity's class as the builder's target activity. The activity is kept in
     * mContext, which onResume, onPause and onDestroy compare by identity.
     */
    public ChromeCastHelper(Activity activity, String castAppId) {
        APPLICATION_ID = castAppId;
        mContext = activity;
        initActivityLifeCycleCallback();
        initCastManager(activity.getApplicationContext(), activity.getClass(), APPLICATION_ID);
    }

    /**
     * Registers with the Application, so callbacks arrive for every activity in the process;
     * onResume and onPause filter them down to mContext. Only resume and pause are forwarded, so
     * onDestroy is never reached this way.
     */
    private void initActivityLifeCycleCallback() {
        mInternalLifeCycleListener = new InternalLifecycleListener();
        if (mContext instanceof Activity) {
            ((Activity) mContext).getApplication().registerActivityLifecycleCallbacks(mInternalLifeCycleListener);
        } else if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(mInternalLifeCycleListener);
        }
    }

    /**
     * Builds the shared manager only if none exists, so any second call, including one from
     * another helper, does nothing and its id and target are ignored. The stop-on-disconnect flag
     * is read from CastPrefsHelper once, at build time.
     */
    public static void initCastManager(Context context, Class<?> targetActivity, String applicationId) {
        if (mCastManager == null) {
            CastConfiguration.Builder builder = new CastConfiguration.Builder(applicationId)
                    .enableAutoReconnect()
                    .enableCaptionManagement()
                    .enableDebug()
                    .enableLockScreen()
                    .enableNotification()
                    .enableWifiReconnection()
                    .setCastControllerImmersive(true)
                    .setTargetActivity(targetActivity)
                    .setLaunchOptions(false, Locale.getDefault())
                    .setNextPrevVisibilityPolicy(2)
                    .addNotificationAction(1, true)
                    .addNotificationAction(4, true)
                    .setForwardStep(10);
            if(targetActivity != null) {
                builder.setTargetActivity(targetActivity);
            }
            mCastManager = VideoCastManager.initialize(context, builder.build());
            mCastManager.setVolumeStep(VOLUME_INCREMENT);
            mCastManager.setStopOnDisconnect(CastPrefsHelper.getStopOnDisconnect(context));
        }
    }

    /**
     * Unlike the four-argument overload, this always initializes a new manager from the caller's
     * builder and replaces the shared reference, even when one already exists.
     */
    public static void initCastManager(Context context, Class<?> targetActivity, String applicationId, CastConfiguration.Builder builder) {
        if(targetActivity != null) {
            builder.setTargetActivity(targetActivity);
        }
        mCastManager = VideoCastManager.initialize(context, builder.build());
        mCastManager.setVolumeStep(VOLUME_INCREMENT);
        mCastManager.setStopOnDisconnect(CastPrefsHelper.getStopOnDisconnect(context));
    }

    public static VideoCastManager getCastManager() {
        return mCastManager;
    }

    /**
     * Reports PLAYER_STATE_IDLE when no manager has been built, so callers get a state without a
     * null check.
     */
    public int getPlaybackStatus() {
        return mCastManager == null ? MediaStatus.PLAYER_STATE_IDLE : mCastManager.getPlaybackStatus();
    }

    /**
     * Returns null when there is no manager or the device cannot be reached; the library's
     * exceptions are printed, not rethrown.
     */
    public MediaInfo getCurrentMediaInfo() {
        if(mCastManager != null) {
            try {
                return mCastManager.getRemoteMediaInformation();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Library errors are printed and swallowed, so the caller cannot tell whether the stop reached
     * the device.
     */
    public void stop() {
        if(mCastManager != null) {
            try {
                mCastManager.stop();
            } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Play and pause both call togglePlayback, which chooses the action from the remote state, not
     * from which button was pressed. Nothing happens unless the device is fully connected;
     * connecting is not enough here.
     */
    @Override
    public void onPlayerPlayClicked() {
        if (mCastManager != null && mCastManager.isConnected()) {
            try {
                togglePlayback();
            } catch (CastException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same path as onPlayerPlayClicked; togglePlayback decides between pause, play and reload.
     */
    @Override
    public void onPlayerPauseClicked() {
        if (mCastManager != null && mCastManager.isConnected()) {
            try {
                togglePlayback();
            } catch (CastException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeks the remote player to time narrowed to int, so values beyond Integer.MAX_VALUE wrap to
     * a different number. Connection errors are printed and swallowed.
     */
    @Override
    public void onCurrentTimeChanged(long time) {
        try {
            mCastManager.seek((int) time);
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null image and author become empty strings, and the description is passed as empty. The
     * selection is ignored unless the device is connected or connecting. metadata goes both into
     * the MediaInfo and, through the seven-argument setSelectedMedia, into the load request as
     * custom data, starting at the view's current position.
     */
    @Override
    public void onMediaSelected(String videoURL, String title, String subtitles, String author, String imageURL, JSONObject metadata) {
        imageURL = imageURL == null ? "" : imageURL;
        author = author == null ? "" : author;
        if (isConnected()) {
            setSelectedMedia(videoURL, title, subtitles, "", author, imageURL, metadata);
        }
    }

    /**
     * Loads and autoplays the stored media at the given offset. Does nothing if no media has been
     * selected or read back from the device.
     */
    @Override
    public void startSelectedMedia(int currentTimeMillis) {
        if (mSelectedMedia != null) {
            loadRemoteMedia(currentTimeMillis, true);
        }
    }

    /**
     * Must run before the host activity next resumes, because onResume registers the consumer
     * created here. The view becomes the completion listener only if it implements
     * OnCompleteChromeCastListener; otherwise finished playback is not reported to anyone.
     */
    public void init(ChromeCastPlayerView playerView) {
        mPlayerView = playerView;

        // register listener for player events
        mPlayerView.setChromeCastRemoteListener(this);

        this.initCast();

        if (playerView instanceof OnCompleteChromeCastListener) {
            mOnCompleteChromeCastListener = (OnCompleteChromeCastListener) mPlayerView;
        }
    }

    public void setCastAvailabilityChangedListener(OnCastAvailabilityChangedListener listener) {
        mCastAvailabilityChangedListener = listener;
    }

    /**
     * Overridable hook; an override must call super.initCast() or no consumer is created.
     */
    protected void initCast() {
        setupCastListener();
    }

    /**
     * Builds the consumer that turns manager callbacks into view calls but does not register it;
     * onResume does that. It then asks the manager to reconnect a previous session, so the manager
     * must already exist.
     */
    private void setupCastListener() {
        mCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onFailed(int resourceId, int statusCode) {
                // A positive resourceId is looked up as a string resource. Zero or a negative
                // value gives a fixed text, so no lookup is attempted for those.
                String reason = resourceId > 0 ? mContext.getString(resourceId) : "Not Available";
                LOGE(TAG, "Action failed, reason: " + reason + ", status code: " +
                        statusCode);
            }

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata,
                                               String sessionId, boolean wasLaunched) {
                if (mPlayerView != null) {
                    mPlayerView.onChromeCastReady(appMetadata, sessionId, wasLaunched);
                }
                // Refreshes the options menu so the media route item reflects the new connection.
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).invalidateOptionsMenu();
                }
                LOGI(TAG, "onApplicationConnected");
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                LOGI(TAG, "onApplicationDisconnected() is reached with errorCode: " +
                        errorCode);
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
                    // Releases the always-visible controller that loadRemoteMedia requested, then
                    // tells the view the session ended.
                    mPlayerView.onAlwaysShowControllerRequested(false);
                    mPlayerView.onChromeCastDisconnected();
                }
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).invalidateOptionsMenu();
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
                    // The no-argument onChromeCastReady is used because recovery brings no
                    // application metadata.
                    mPlayerView.onChromeCastReady();
                }
                LOGI(TAG, "onConnectivityRecovered");
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                LOGI(TAG, "onRemoteMediaPlayerMetadataUpdated");
                try {
                    // Keeps mSelectedMedia in step with what the device is playing. A later replay
                    // from idle therefore loads the device's current item, not the one chosen
                    // locally.
                    mSelectedMedia = mCastManager.getRemoteMediaInformation();
                } catch (TransientNetworkDisconnectionException e) {
                    LOGE(TAG, "Failed to update the metadata due to network issues", e);
                } catch (NoConnectionException e) {
                    LOGE(TAG, "Failed to update the metadata due to network issues", e);
                }
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                updatePlayerStatus();
                LOGI(TAG, "onRemoteMediaPlayerStatusUpdated");
            }

            @Override
            public void onCastAvailabilityChanged(boolean castAvailable) {
                super.onCastAvailabilityChanged(castAvailable);
                if (mCustomChromeCastEnableButton != null) {
                    // GONE removes the button from layout entirely while no route is available.
                    mCustomChromeCastEnableButton.setVisibility(castAvailable ? View.VISIBLE : View.GONE);
                }
                if (mCastAvailabilityChangedListener != null) {
                    mCastAvailabilityChangedListener.onCastAvailabilityChanged(castAvailable);
                }
            }

            // A detected device counts as availability: the button is shown and listeners are told
            // true, even without a separate availability change.
            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                super.onCastDeviceDetected(info);
                if (mCustomChromeCastEnableButton != null) {
                    mCustomChromeCastEnableButton.setVisibility(View.VISIBLE);
                }
                if (mCastAvailabilityChangedListener != null) {
                    mCastAvailabilityChangedListener.onCastAvailabilityChanged(true);
                }

            }
        };
        mCastManager.reconnectSessionIfPossible(20);
    }

    public boolean isAnyRouteAvailable() {
        // False when no manager has been built.
        return mCastManager != null ? mCastManager.isAnyRouteAvailable() : false;
    }

    /**
     * Only the sign of volumeIncrement matters. For -0.05 the delta is -1, for +0.05 it is 1, and
     * for zero it is 0. The size of the change per call is left to the library. On failure, a
     * generic error toast is shown when a context exists.
     */
    private void onVolumeChange(double volumeIncrement) {
        if (mCastManager == null) {
            return;
        }

        int delta = volumeIncrement > 0 ? 1 : (volumeIncrement < 0 ? -1 : 0);

        try {
            mCastManager.updateVolume(delta);
        } catch (Exception e) {
            LOGE(TAG, "onVolumeChange() Failed to change volume", e);
            if(mContext != null) {
                Toast.makeText(mContext, R.string.ccl_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Needs the shared manager to exist. The reference is kept so the availability callbacks can
     * show or hide the button.
     */
    public void addMediaRouterButton(MediaRouteButton mediaRouteButton) {
        this.mCustomChromeCastEnableButton = mediaRouteButton;
        mCastManager.addMediaRouterButton(mCustomChromeCastEnableButton);
    }

    /**
     * Returns the library's answer on whether the key was consumed; the host should return it from
     * its own dispatchKeyEvent.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mCastManager.onDispatchVolumeKeyEvent(event, VOLUME_INCREMENT);
    }

    /**
     * Acts only for this helper's own activity, matched by identity. Adding the consumer and
     * incrementing the UI counter pair with onPause. updatePlayerStatus then resyncs the view with
     * anything that changed on the device meanwhile, which can restart the progress loop.
     */
    public void onResume(Activity activity) {
        if(mContext == activity && mCastManager != null) {
            LOGI(TAG, "onResume() was called");

            mCastManager.addVideoCastConsumer(mCastConsumer);
            mCastManager.incrementUiCounter();
            updatePlayerStatus();
        }
    }

    /**
     * Reverses onResume for the same activity. The consumer removal and counter decrement keep the
     * pair balanced.
     */
    public void onPause(Activity activity) {
        if(mContext == activity) {
            LOGI(TAG, "onPause() was called");
            mCastManager.removeVideoCastConsumer(mCastConsumer);
            mCastManager.decrementUiCounter();
        }
    }

    /**
     * Not called by the lifecycle listener, so the host must call it. It disconnects the shared
     * manager, which affects every helper using it. It then unregisters the listener so this
     * helper stops hearing lifecycle events.
     */
    public void onDestroy(Activity activity) {
        if(mContext == activity) {
            LOGI(TAG, "onDestroy() is called");
            if (mCastManager != null) {
                mCastManager.disconnect();
                mCastConsumer = null;
                mCustomChromeCastEnableButton = null;
            }

            if (mContext instanceof Activity) {
                ((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(mInternalLifeCycleListener);
            } else if (mContext instanceof Application) {
                ((Application) mContext).unregisterActivityLifecycleCallbacks(mInternalLifeCycleListener);
            }
            mInternalLifeCycleListener = null;
        }
    }

    public void stopNotificationService() {
        // 4: notification feature flag
        if (mCastManager != null && !mCastManager.isFeatureEnabled(4)) {
            return;
        }
        if(mContext != null) {
            mContext.stopService(new Intent(mContext, VideoCastNotificationService.class));
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu resource must contain media_route_menu_item; the manager attaches its route
        // button to that item.
        menuInflater.inflate(R.menu.cast_player_menu, menu);

        mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
    }

    /**
     * Only volume up and down are handled, and only while fully connected; any other key returns
     * false. After a volume change it returns true unless the remote player is playing. For
     * example, volume-up while paused sends delta 1 and reports the key as consumed.
     */
    public boolean onKeyDown(int keyCode) {
        if (mCastManager.isConnected()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    onVolumeChange(VOLUME_INCREMENT);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    onVolumeChange(-VOLUME_INCREMENT);
                    break;
                default:
                    return false;
            }
            return mCastManager.getPlaybackStatus() != MediaStatus.PLAYER_STATE_PLAYING;
        }
        return false;
    }

    /**
     * In this overload and the next, the subtitles argument fills the third buildMediaInfo slot,
     * which the description overloads fill with description, and the last slot is null. Every
     * overload needs init to have set mPlayerView, because the load starts at its current position
     * and autoplays.
     */
    public void setSelectedMedia(String videoURL, String title, String subtitles, String author, String imageURL) {
        mSelectedMedia = ChromeCastUtils.buildMediaInfo(author, imageURL, subtitles, videoURL, title, null);
        loadRemoteMedia(mPlayerView.getCurrentTimeMillis(), true);
    }

    /**
     * metadata goes into the MediaInfo only; the load request's custom data is an empty object.
     */
    public void setSelectedMedia(String videoURL, String title, String subtitles, String author, String imageURL, JSONObject metadata) {
        mSelectedMedia = ChromeCastUtils.buildMediaInfo(author, imageURL, subtitles, videoURL, title, null, metadata);
        loadRemoteMedia(mPlayerView.getCurrentTimeMillis(), true);
    }

    /**
     * The only overload that also sends metadata as the load request's custom data.
     */
    public void setSelectedMedia(String videoURL, String title, String subtitles, String description, String author, String imageURL, JSONObject metadata) {
        mSelectedMedia = ChromeCastUtils.buildMediaInfo(author, imageURL, description, videoURL, title, subtitles, metadata);
        loadRemoteMedia(mPlayerView.getCurrentTimeMillis(), true, metadata);
    }

    public void setSelectedMedia(String videoURL, String title, String subtitles, String description, String author, String imageURL) {
        mSelectedMedia = ChromeCastUtils.buildMediaInfo(author, imageURL, description, videoURL, title, subtitles);
        loadRemoteMedia(mPlayerView.getCurrentTimeMillis(), true);
    }

    private void loadRemoteMedia(int position, boolean autoPlay) {
        // Defaults the custom data to an empty object rather than null.
        loadRemoteMedia(position, autoPlay, new JSONObject());
    }

    /**
     * With autoPlay, the local state is set to buffering before the load, so the next remote
     * playing status counts as a change and calls onPlayVideoRequested. Without autoPlay, nothing
     * is loaded and the state is only read from the device. Errors are logged, and the controller
     * request below still runs when connected.
     */
    private void loadRemoteMedia(int position, boolean autoPlay, JSONObject data) {
        try {
            if (autoPlay) {
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                mCastManager.loadMedia(mSelectedMedia, true, position, data);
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

        // Pins the view's controls on while casting; onDisconnected releases them.
        if (isConnected() && mPlayerView != null) {
            mPlayerView.onAlwaysShowControllerRequested(true);
        }
    }

    /**
     * Reads the remote state and sends the matching command; buffering and any other state do
     * nothing. After each command, the local state is set to buffering so the next status update
     * counts as a change. For example, pausing while playing sets the local state to buffering,
     * and the following remote paused status then triggers onPauseVideoRequested.
     */
    private void togglePlayback() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        mPlaybackState = mCastManager.getPlaybackStatus();
        switch (mPlaybackState) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                mCastManager.pause();
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                mCastManager.play();
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                break;
            //> Replay initialized
            case MediaStatus.PLAYER_STATE_IDLE:
                if(mSelectedMedia != null) {
                    // A live stream stopped by cancel resumes in place; anything else is reloaded
                    // from position 0 with autoplay.
                    if (mSelectedMedia.getStreamType() == MediaInfo.STREAM_TYPE_LIVE &&
                            mCastManager.getIdleReason() == MediaStatus.IDLE_REASON_CANCELED) {
                        mCastManager.play();
                    } else {
                        mCastManager.loadMedia(mSelectedMedia, true, 0);
                    }
                    mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                }
                break;
        }
    }

    /**
     * Runs on every remote status update and on resume. It fills in the media from the device if
     * none is known, then pushes the current position to the view.
     */
    private void updatePlayerStatus() {

        int state = mCastManager.getPlaybackStatus();

        if (mSelectedMedia == null) {
            try {
                mSelectedMedia = mCastManager.getRemoteMediaInformation();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }

        try {
            LOGI(TAG, "currentMediaPosition: " + mCastManager.getCurrentMediaPosition());
            if (mPlayerView != null) {
                mPlayerView.onSynchronizedProgressRequested(mCastManager.getCurrentMediaPosition());
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }

        LOGI(TAG, "updatePlayerStatus(), state: " + state);

        // While media is still unknown, nothing below runs: the view gets no state callbacks and
        // the progress loop is not started.
        if (mSelectedMedia == null) {
            return;
        }

        switch (state) {
            case MediaStatus.PLAYER_STATE_BUFFERING:
                if (mPlaybackState != MediaStatus.PLAYER_STATE_BUFFERING) {
                    mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                    if (mPlayerView != null) {
                        mPlayerView.onBufferVideoRequested();
                    }
                    LOGI(TAG, "From ChromeCast player : PLAYER_STATE_BUFFERING");
                }
                break;
            // Unlike the other states, idle notifies the view on every update. A finished idle
            // reason fires the completion listener on each such update.
            case MediaStatus.PLAYER_STATE_IDLE:
                if (mPlayerView != null) {
                    mPlayerView.onIdleVideoRequested();
                }
                int idleReason = mCastManager.getIdleReason();
                switch (idleReason) {
                    //> Media has finished playback
                    case MediaStatus.IDLE_REASON_FINISHED:
                        if (mOnCompleteChromeCastListener != null) {
                            mOnCompleteChromeCastListener.onChromeCastPlayCompleted();
                        }
                        break;
                    default:
                        try {
                            // Only a cancelled live stream moves the local state to idle; other
                            // idle reasons leave it as it was.
                            if (idleReason == MediaStatus.IDLE_REASON_CANCELED && mCastManager.isRemoteStreamLive()) {
                                if (mPlaybackState != MediaStatus.PLAYER_STATE_IDLE) {
                                    mPlaybackState = MediaStatus.PLAYER_STATE_IDLE;
                                }
                                LOGI(TAG, "From ChromeCast player : PLAYER_STATE_IDLE");
                            }
                        } catch (TransientNetworkDisconnectionException e) {
                            LOGE(TAG, "Failed to determine if stream is live", e);
                        } catch (NoConnectionException e) {
                            LOGE(TAG, "Failed to determine if stream is live", e);
                        }
                        break;
                }
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                if (mPlaybackState != MediaStatus.PLAYER_STATE_PAUSED) {
                    mPlaybackState = MediaStatus.PLAYER_STATE_PAUSED;
                    if (mPlayerView != null) {
                        mPlayerView.onPauseVideoRequested();
                    }
                    LOGI(TAG, "From ChromeCast player : PLAYER_STATE_PAUSED");
                }
                // Stops the progress loop while the remote player is paused.
                mHandler.removeCallbacks(mTimerRunnable);
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                if (mPlaybackState != MediaStatus.PLAYER_STATE_PLAYING) {
                    mPlaybackState = MediaStatus.PLAYER_STATE_PLAYING;
                    if (mPlayerView != null) {
                        mPlayerView.onPlayVideoRequested();
                    }
                    LOGI(TAG, "From ChromeCast player : PLAYER_STATE_PLAYING");
                }
                // Posts another progress run on each playing update.
                requestProgress();
                break;
        }
    }

    private void requestProgress() {
        // One second between progress pushes.
        mHandler.postDelayed(mTimerRunnable, 1000);
    }

    /**
     * Counts a connection in progress as connected, so onMediaSelected and loadRemoteMedia's
     * controller request also act while connecting.
     */
    public boolean isConnected() {
        return mCastManager != null && (mCastManager.isConnected() || mCastManager.isConnecting());
    }

    /**
     * A missing manager and a connection error both read as not playing.
     */
    public boolean isPlaying() {
        try {
            if (mCastManager != null && mCastManager.isRemoteMediaPlaying()) {
                return true;
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwards only resume and pause to the helper; every other callback is empty.
     */
    private class InternalLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            ChromeCastHelper.this.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ChromeCastHelper.this.onPause(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
    }
}
