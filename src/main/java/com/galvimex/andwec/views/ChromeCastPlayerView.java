/*
 * Wraps the ExoPlayer-based video view so that each playback command goes either to the local
 * player or, while casting, to a remote receiver through the cast listener. isChromeCastConnected
 * decides the route. It counts as connected only when the listener set by
 * setChromeCastRemoteListener is a ChromeCastPlayerHelper that reports a connection. The last URL,
 * thumbnail, device-image flag and autostart flag are kept so that onRetryAfterError can replay
 * them. mCurrentPosition records the position at each pause or seek request, and a disconnect
 * seeks back to it before resuming local playback.
 */
package com.galvimex.andwec.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dailymotion.websdk.ChromeCastPlayerViews;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.melsaza.androidplayerview.exo.ExoPlayerView;
import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.ChromeCastPlayerHelper;

public class ChromeCastPlayerView extends ExoPlayerView implements ChromeCastPlayerViews {

    private final static String TAG = "ChromeCastPlayerView";

    private ImageView mThumbnail;

    private View mLoaderLayout;

    private String mVideoTitle;

    /**
     * Starts at -1 and changes only in pause and onProgressChangeRequest. onChromeCastDisconnected
     * seeks to this value even if neither has run.
     */
    private int mCurrentPosition = -1;

    private boolean startPlaying;
    private String videoUrl;
    private boolean showImageOnDevice;

    private ChromeCastRemoteListener mListener;

    public ChromeCastPlayerView(Context context) {
        super(context);
    }

    public ChromeCastPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChromeCastPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reaches through the base class's video view to the underlying ExoPlayer, without checking
     * whether a session is being cast.
     */
    public SimpleExoPlayer getPlayer() {
        return mExoVideoView.getPlayer();
    }

    @Override
    protected void init(Context context) {
        // The two lookups need the base class to have inflated its layout first, which is why they
        // run after super.init.
        super.init(context);
        mThumbnail = (ImageView) findViewById(R.id.image);
        mLoaderLayout = findViewById(R.id.loader);
    }

    public void setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }

    @Override
    public boolean isPlaying() {
        // While casting, this returns the receiver's playing state. It falls back to the local
        // player when there is no cast manager or the remote call throws.
        if (isChromeCastConnected()) {
            try {
                if (VideoCastManager.getInstance() != null) {
                    return VideoCastManager.getInstance().isRemoteMediaPlaying();
                }
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                e.printStackTrace();
            }
        }
        return super.isPlaying();
    }

    @Override
    public void pause() {
        super.pause();
        // While casting, getCurrentPosition returns the receiver's position, so the saved value
        // tracks remote playback rather than the paused local player.
        mCurrentPosition = getCurrentPosition();
    }

    @Override
    public int getCurrentPosition() {
        if (isChromeCastConnected() && VideoCastManager.getInstance().getMediaStatus() != null) {
            try {
                // The position is a long narrowed to int. Milliseconds fit in an int for media up
                // to about 24 days.
                long currentMediaPosition = VideoCastManager.getInstance()
                        .getCurrentMediaPosition();
                return (int) currentMediaPosition;
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                e.printStackTrace();
            }
        }
        return super.getCurrentPosition();
    }

    @Override
    public void onPlayRequest() {
        Log.i(TAG, "onPlayRequest");
        if (isChromeCastConnected()) {
            // Connected implies the listener is a non-null ChromeCastPlayerHelper, so this
            // dereference needs no null check.
            mListener.onPlayerPlayClicked();
        } else {
            super.onPlayRequest();
        }

    }

    @Override
    public void onPauseRequest() {
        Log.i(TAG, "onPauseRequest");
        if (isChromeCastConnected()) {
            mListener.onPlayerPauseClicked();
        } else {
            super.onPauseRequest();
        }
    }

    private int timesErrorOccured = 0;

    @Override
    public void onError(final Exception e) {
        // The first two errors reload the last URL with autostart on. From the third error onward,
        // the base class handles it. For example, counts 1 and 2 retry and count 3 falls through
        // to super.onError.
        timesErrorOccured++;
        Log.d("ChromeCastPlayer", "Display error message called " + timesErrorOccured + " time");
        if (timesErrorOccured < 3) {
            onRetryAfterError();
        } else {
            super.onError(e);
        }
    }

    public void onRetryAfterError() {
        // mThumbnailUrl comes from the base class and is set again by setVideoAndImageUrl. If
        // videoUrl was never set, the null check there turns this into a no-op.
        setVideoAndImageUrl(videoUrl, mThumbnailUrl, showImageOnDevice, true);
    }

    @Override
    public void onBufferVideoRequested() {

    }

    @Override
    public void onIdleVideoRequested() {

    }

    @Override
    public void onProgressChangeRequest(int millis) {
        // The position is saved even while casting, so that a later disconnect resumes locally
        // from the last seek.
        mCurrentPosition = millis;
        Log.i(TAG, "onProgressChangeRequest : " + millis);
        if (isChromeCastConnected()) {
            if (mListener != null) {
                mListener.onCurrentTimeChanged(millis);
            }
        } else {
            super.onProgressChangeRequest(millis);
        }
    }

    @Override
    public void onChromeCastReady() {
        if (mListener != null) {
            // The URL comes from the base class's current source. An empty result skips the
            // handoff, but the thumbnail is still shown.
            String videoUrl = mVideoSource != null && mVideoSource.getUri() != null ? mVideoSource.getUri().toString() : "";
            if (!TextUtils.isEmpty(videoUrl)) {
                mListener.onMediaSelected(videoUrl, mThumbnailUrl, mThumbnailUrl, mVideoTitle,
                        null, null);
                // Local playback is paused and muted so that it does not run alongside the
                // receiver.
                pause();
                mute(true);
            }
            showThumbnail();
        }
    }

    @Override
    public void onChromeCastReady(ApplicationMetadata applicationMetadata, String sessionId,
            boolean wasLaunched) {
        // The metadata, session id and launch flag are ignored, and every ready event takes the
        // same path.
        onChromeCastReady();
    }

    @Override
    public void onChromeCastDisconnected() {
        // Resumes local playback where it was last paused or seeked, unmutes it and removes the
        // cast overlay.
        seekTo(mCurrentPosition);
        startPlaying();
        mute(false);
        hideThumbnail();
        hideImagePlay(false);
    }

    @Override
    public void mute(boolean mute) {
        super.mute(mute);
        if (!mute) {
            // Unmuting also restores full playback volume, whatever level it had before.
            setPlaybackVolume(1f);
        }
    }

    @Override
    public void onAudioFocusChange(int audioFocusState) {
        // While casting, focus changes are ignored, so the locally paused player is not affected
        // by other apps' audio.
        if (!isChromeCastConnected()) {
            super.onAudioFocusChange(audioFocusState);
        }
    }

    @Override
    public void onPlayVideoRequested() {
        Log.i(TAG, "onPlayVideoRequested");
        pause();
        showThumbnail();
        // While casting, isPlaying reports the receiver's state, so the local start is skipped
        // when remote media is playing.
        if (!isPlaying()) {
            startPlaying();
        }
    }

    @Override
    public void onPauseVideoRequested() {
        Log.i(TAG, "onPauseVideoRequested");
        pause();
        showThumbnail();
        if (canPause()) {
            pause();
        }
    }

    @Override
    public void onSynchronizedProgressRequested(long positionInMillis) {
        Log.i(TAG, "onSynchronizedProgressRequested : " + positionInMillis);
        // Only hides the loader once the remote position is in sync. The position itself is only
        // logged.
        if (mLoaderLayout != null) {
            mLoaderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlwaysShowControllerRequested(boolean mShowController) {

        // Marking the controller as always displayed and then showing or hiding it keeps the
        // visibility in line with the flag.
        mControllerView.setAlwaysDisplayed(mShowController);

        if (mShowController) {
            mControllerView.show();
        } else {
            mControllerView.hide();
        }
    }

    @Override
    public void setChromeCastRemoteListener(ChromeCastRemoteListener chromeCastRemoteListener) {
        mListener = chromeCastRemoteListener;
    }

    @Override
    public int getCurrentTimeMillis() {
        Log.i(TAG, "getCurrentTimeMillis");
        return getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (isChromeCastConnected()) {
            try {
                // While casting, the receiver's duration is narrowed to int. If the cast call
                // throws, the local duration is used instead.
                long mediaDuration = VideoCastManager.getInstance().getMediaDuration();
                return (int) mediaDuration;
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                e.printStackTrace();
            }

        }
        return super.getDuration();
    }

    @Override
    public void setVideoAndImageUrl(final String videoUrl, String thumbnailUrl, boolean isImageOnDeviceNeeded,
            boolean autostart) {
        // A null URL returns before any stored state changes, so the previous video stays
        // available for retries.
        if (videoUrl == null) {
            return;
        }
        mThumbnailUrl = thumbnailUrl;

        this.videoUrl = videoUrl;
        showImageOnDevice = isImageOnDeviceNeeded;
        startPlaying = autostart;

        if (!isChromeCastConnected()) {
            // Locally, the base class always gets autostart false. Playback is started instead by
            // a simulated click on the play overlay 300 ms later, after the base setup has had
            // time to run.
            super.setVideoAndImageUrl(videoUrl, thumbnailUrl, isImageOnDeviceNeeded, false);
            if (autostart) {
                mRelativePlay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRelativePlay.performClick();
                    }
                }, 300);
            }
            mute(false);
        } else {
            // While casting, local audio stays muted. The thumbnail is loaded center-cropped into
            // the overlay, and autostart hands the media to the receiver.
            super.setVideoAndImageUrl(videoUrl, thumbnailUrl, isImageOnDeviceNeeded, autostart);
            mute(true);
            Log.i(TAG, "" + mThumbnailUrl);
            if (!TextUtils.isEmpty(mThumbnailUrl) && mThumbnail != null) {
                Glide.with(getContext()).load(mThumbnailUrl).centerCrop().into(mThumbnail);
            }
            if (autostart) {
                onPlayVideoAtChromeCast(videoUrl);
            }
        }
    }

    private void onPlayVideoAtChromeCast(String videoUrl) {
        // Any exception while checking the remote URL, including a null videoUrl, falls back to
        // sending the media again.
        try {
            // same media already on the receiver: only show the controller
            if (VideoCastManager.getInstance() != null &&
                    !TextUtils.isEmpty(VideoCastManager.getInstance().getRemoteMediaUrl()) &&
                    videoUrl.equals(VideoCastManager.getInstance().getRemoteMediaUrl())) {
                onAlwaysShowControllerRequested(true);
            } else {
                setVideoAndImageUrlOnChromeCast();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setVideoAndImageUrlOnChromeCast();
        }
    }

    private void setVideoAndImageUrlOnChromeCast() {
        if (mListener != null) {
            // Sends the base class's current source URI, not the URL argument, and passes the
            // thumbnail URL as both image parameters.
            mListener.onMediaSelected(mVideoSource.getUri().toString(), mThumbnailUrl,
                    mThumbnailUrl,
                    mVideoTitle, null,
                    null);
        }
    }

    public void showThumbnail() {
        if (mThumbnail != null) {
            mThumbnail.setVisibility(View.VISIBLE);
        }
        if (mLoaderLayout != null) {
            mLoaderLayout.setVisibility(View.GONE);
        }
    }

    public void hideThumbnail() {
        if (mThumbnail != null) {
            mThumbnail.setVisibility(View.GONE);
        }
        if (mLoaderLayout != null) {
            mLoaderLayout.setVisibility(View.GONE);
        }
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap while casting re-sends the current media to the receiver and refreshes the overlay
        // after the base class has handled the click.
        if (isChromeCastConnected()) {
            onChromeCastReady();
        }
    }

    public boolean isChromeCastConnected() {
        // Any other listener type counts as disconnected, so every command then stays on the local
        // player.
        return mListener != null && mListener instanceof ChromeCastPlayerHelper &&
                ((ChromeCastPlayerHelper) mListener).isConnected();
    }
}
