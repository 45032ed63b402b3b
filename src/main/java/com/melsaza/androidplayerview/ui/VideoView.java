/*
 * Wraps the platform VideoView. setVideoViewListener installs its own prepared, completion and
 * error listeners, which capture the MediaPlayer and forward events to one VideoViewListener. Mute
 * relies on the captured player: it is applied on prepare and on each mute call. The player is
 * dropped on stopPlayback or when setting the volume fails.
 */
package com.melsaza.androidplayerview.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The platform {@link android.widget.VideoView} with one listener for its events, a mute switch
 * and a public release.
 */
public class VideoView extends android.widget.VideoView {

    private VideoViewListener mListener;
    private MediaPlayer mMediaPlayer;
    private boolean mMute;

    public VideoView(Context context) {
        super(context);
        // Installing the wrappers with no listener still captures the player on prepare, so mute
        // works before a listener is set.
        setVideoViewListener(null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVideoViewListener(null);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVideoViewListener(null);
    }

    /**
     * Calling this again replaces only the listener and keeps the player reference. Setting the
     * platform listeners directly would bypass the capture and the mute.
     */
    public void setVideoViewListener(final VideoViewListener listener) {
        mListener = listener;
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                applyVolume();
                if (mListener != null) {
                    mListener.onPrepared(mp);
                    // onReady follows onPrepared on the same prepare event, after the volume has
                    // been applied.
                    mListener.onReady();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompletion(mp);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // With no listener, or with a listener that returns false, the platform view falls
                // back to its own error handling.
                return mListener != null && mListener.onError(mp, what, extra);
            }
        });
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onPlaying();
        }
    }

    public void mute(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            final float volume = mMute ? 0f : 1f;
            try {
                mMediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                // A player that no longer accepts volume calls is forgotten, so later mute calls
                // only store the flag.
                mMediaPlayer = null;
            }
        }
    }

    @Override
    public void stopPlayback() {
        // Cleared before the platform releases the player, so applyVolume never calls into a
        // released one.
        mMediaPlayer = null;
        super.stopPlayback();
    }

    /**
     * Stops and frees the player. The video must be set again before it can play.
     */
    public void release(boolean clearTargetState) {
        stopPlayback();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN notifies, once per gesture; the event still goes on to the platform
        // handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onScreenTouched();
        }
        return super.onTouchEvent(ev);
    }

    public interface VideoViewListener {
        void onPrepared(MediaPlayer mp);

        void onReady();

        void onPlaying();

        void onCompletion(MediaPlayer mp);

        boolean onError(MediaPlayer mp, int what, int extra);

        void onScreenTouched();
    }
}
