/*
 * A media playback control bar that inflates a layout, wires its play/pause, fullscreen and seek
 * widgets, and forwards user actions to a Callbacks object set through
 * setPlayerControllerListener. A Handler runs two kinds of message. SHOW_PROGRESS refreshes the
 * seek bar and time labels about once per second while the bar is visible and playing. FADE_OUT
 * hides the bar once the current timeout has passed. show() restarts the fade countdown on each
 * interaction, and hide() stops the progress updates. The seek bar uses a 0..1000 scale that is
 * mapped to milliseconds through the callback's duration, and fullscreen clicks are sent out as a
 * broadcast Intent.
 */
package com.melsaza.androidplayerview.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Format;
import com.melsaza.androidplayerview.R;
import com.melsaza.androidplayerview.exo.ui.ExoVideoViewInterface;

import java.util.Formatter;
import java.util.Locale;

public class ControllerView extends RelativeLayout {

    private static final String TAG = ControllerView.class.getSimpleName();
    /**
     * Fade-out delay in milliseconds, used until setDisplayTimeout changes it.
     */
    private static final int DEFAULT_TIME_OUT = 3000;

    /**
     * What codes handled by sHandler; FADE_OUT hides the bar and SHOW_PROGRESS refreshes progress
     * and may reschedule itself.
     */
    protected static final int FADE_OUT = 1;
    protected static final int SHOW_PROGRESS = 2;
    public static final String FULLSCREEN_CLICKED_ACTION = "FULLSCREEN_CLICKED_ACTION";

    /**
     * Times passed through these methods are treated as milliseconds by stringForTime, and
     * getBufferPercentage is scaled by 10 onto the 0..1000 bar.
     */
    public interface Callbacks {

        boolean isPlaying();

        void onProgressChangeRequest(final int progress);

        boolean canPause();

        void onPlayRequest();

        void onPauseRequest();

        int getCurrentPosition();

        int getDuration();

        int getBufferPercentage();

        /**
         * Called when a track is selected.
         *
         * @deprecated use {@link #onTrackSelected(int, Format)} instead
         */
        @Deprecated
        void onTrackSelected(final int trackId, final int trackType);

        /**
         * Called when a track is selected.
         *
         * @param trackType the type of the track
         * @param format    format selected
         */
        void onTrackSelected(final int trackType, final Format format);
    }

    protected TextView mEndTime;
    protected TextView mCurrentTime;
    protected ImageButton mFullscreenButton;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    protected ImageButton mPauseButton;
    protected ProgressBar mProgress;

    protected boolean mShowing;
    private boolean mDragging;
    private TextView mSlash;
    protected Callbacks mIPlayerControllerView;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds the view.
     */
    protected Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    // The returned position aligns the next tick to a whole second: at 2350 ms the
                    // delay is 1000 - 350 = 650 ms, so the next update lands at 3000. The loop
                    // stops rescheduling while dragging, hidden or paused.
                    pos = setProgress();
                    if (mIPlayerControllerView != null) {
                        if (!mDragging && mShowing && mIPlayerControllerView.isPlaying()) {
                            msg = obtainMessage(SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000 - pos % 1000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // state
    private int mDefaultTimeout = DEFAULT_TIME_OUT;
    /**
     * The timeout actually applied by show(); it is 0 while always displayed, and mDefaultTimeout
     * keeps the configured value so it can be restored.
     */
    private int mRealTimeout = DEFAULT_TIME_OUT;

    // custom layout
    private int mCustomLayout;
    private int pauseImageRes;
    private int playImageRes;
    protected View mRoot;

    public ControllerView(final Context context) {
        this(context, null);
    }

    public ControllerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mRoot = this;
        // Each styled attribute falls back to the bundled media_control layout and play/pause
        // icons when it is not set.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControllerView);
        mCustomLayout = a.getResourceId(R.styleable.ControllerView_custom_layout, R.layout.media_control);
        pauseImageRes = a.getResourceId(R.styleable.ControllerView_controller_pause_image, R.drawable.ic_media_pause);
        playImageRes = a.getResourceId(R.styleable.ControllerView_controller_play_image, R.drawable.ic_media_play);
        a.recycle();

        // Opens and immediately closes the layout's XML parser, so a bad layout id fails here
        // before inflation starts.
        getResources().getLayout(mCustomLayout).close();
        makeControllerView();
    }

    private OnClickListener mFullscreenListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view does not change its own size; any receiver registered for this action
            // decides what fullscreen means.
            getContext().sendBroadcast(new Intent().setAction(FULLSCREEN_CLICKED_ACTION));
        }
    };

    private OnClickListener mPauseListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            doPauseResume();
            // Restarts the fade countdown so the bar stays up after a tap.
            show(mRealTimeout);
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar bar, final int progress,
            final boolean fromUser) {
            ControllerView.this.onProgressChanged(bar, progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(final SeekBar bar) {
            ControllerView.this.onStartTrackingTouch(bar);
        }

        @Override
        public void onStopTrackingTouch(final SeekBar bar) {
            ControllerView.this.onStopTrackingTouch(bar);
        }
    };

    protected void onStartTrackingTouch(final SeekBar bar) {
        // Holds the bar visible for an hour while the thumb is held. Removing SHOW_PROGRESS keeps
        // polling from moving the thumb under the finger.
        show(3600000);
        mDragging = true;
        sHandler.removeMessages(SHOW_PROGRESS);
    }

    protected void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
        // Progress set from code, including by setProgress(), is ignored. For user drags only the
        // time label previews the target, e.g. duration 200000 and progress 250 give 50000 ms
        // shown as 00:50. The seek itself waits for release.
        if (!fromUser) {
            return;
        }

        if (mIPlayerControllerView != null) {
            final long newposition =
                (long) mIPlayerControllerView.getDuration() * (long) progress / 1000L;
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newposition));
            }
        }
    }

    protected void onStopTrackingTouch(final SeekBar bar) {
        // Cleared first so the setProgress() call below is not short-circuited by the drag guard.
        mDragging = false;
        if (mIPlayerControllerView != null) {
            // Commits the seek on release, e.g. progress 500 of a 90000 ms duration requests 45000
            // ms, then restarts the fade timer and the polling loop.
            final long newposition =
                (long) mIPlayerControllerView.getDuration() * (long) mProgress.getProgress() / 1000L;
            mIPlayerControllerView.onProgressChangeRequest((int) newposition);
        }
        setProgress();
        updatePausePlay();
        show(mRealTimeout);
        sHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Consumes every touch on the bar and resets the fade countdown.
        show(mRealTimeout);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTrackballEvent(final MotionEvent ev) {
        show(mRealTimeout);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Only the first ACTION_DOWN counts, so a held key toggles once. The handled keys below
        // still consume repeats and key-ups.
        final boolean uniqueDown =
            event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
            keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(mRealTimeout);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play only acts when paused and pause/stop only when playing, unlike the toggle keys
            // above.
            if (uniqueDown && mIPlayerControllerView != null && !mIPlayerControllerView.isPlaying()) {
                mIPlayerControllerView.onPlayRequest();
                updatePausePlay();
                show(mRealTimeout);
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
            || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mIPlayerControllerView != null && mIPlayerControllerView.isPlaying()) {
                mIPlayerControllerView.onPauseRequest();
                updatePausePlay();
                show(mRealTimeout);
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
            keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
            keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys pass through without resetting the fade countdown.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }

            return true;
        }

        // Any other key keeps the bar visible before normal dispatch.
        show(mRealTimeout);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        // Runs after the widgets are enabled, so the pause button stays disabled when the callback
        // reports canPause() as false.
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    public void setPlayerControllerListener(final Callbacks listener) {
        mIPlayerControllerView = listener;
        // Refreshes the icon at once so it matches the new player's state.
        updatePausePlay();
    }

    public void show() {
        show(mRealTimeout);
    }

    public void show(final int timeout) {
        // Setup is done only on the hidden-to-visible change; later calls just refresh the icon,
        // progress and timer.
        if (!mShowing) {
            setProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            disableUnsupportedButtons();

            setVisibility(VISIBLE);
            mShowing = true;
        }
        updatePausePlay();

        // Sent immediately so the labels update at once rather than after a one-second wait.
        sHandler.sendEmptyMessage(SHOW_PROGRESS);

        final Message msg = sHandler.obtainMessage(FADE_OUT);
        // A timeout of 0 schedules no fade-out, which is how setAlwaysDisplayed(true) keeps the
        // controls visible.
        // Cancels the pending fade first so only one FADE_OUT is queued and each call restarts
        // the countdown.
        sHandler.removeMessages(FADE_OUT);
        if (timeout != 0) {
            sHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        if (mShowing) {
            try {
                // Stops the progress loop; FADE_OUT is not removed here.
                sHandler.removeMessages(SHOW_PROGRESS);
                setVisibility(INVISIBLE);
            } catch (final IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            // Reset outside the try so the bar counts as hidden even when setVisibility throws.
            mShowing = false;
        }
    }

    public int getDisplayTimeout() {
        return mRealTimeout;
    }

    public void setDisplayTimeout(final int displayTimeout) {
        // Also ends always-displayed mode, because mRealTimeout is overwritten too.
        mDefaultTimeout = displayTimeout;
        mRealTimeout = mDefaultTimeout;
    }

    public void setAlwaysDisplayed(final boolean alwaysDisplayed) {
        if (alwaysDisplayed) {
            // 0 makes show() schedule no FADE_OUT.
            mRealTimeout = 0;
        } else {
            mRealTimeout = mDefaultTimeout;
        }
    }

    public TextView getEndTime() {
        return mEndTime;
    }

    public TextView getCurrentTime() {
        return mCurrentTime;
    }

    public ImageButton getPauseButton() {
        return mPauseButton;
    }

    public ProgressBar getProgress() {
        return mProgress;
    }

    public SeekBar.OnSeekBarChangeListener getSeekListener() {
        return mSeekListener;
    }

    public OnClickListener getPauseListener() {
        return mPauseListener;
    }

    public int getPlayDrawableId() {
        return playImageRes;
    }

    public int getPauseDrawableId() {
        return pauseImageRes;
    }

    public void updateTrackList(final ExoVideoViewInterface ev, final Callbacks iPlayerControllerView) {

    }

    protected View makeControllerView() {
        final LayoutInflater inflate =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the inflated children are attached to this view and the root itself
        // is returned, so mRoot ends up being this.
        mRoot = inflate.inflate(mCustomLayout, this);

        initControllerView(mRoot);
        return mRoot;
    }

    protected void initControllerView(final View v) {
        // Each widget lookup is null-checked, so a custom layout may leave out any of these ids.
        mPauseButton = (ImageButton) v.findViewById(R.id.play);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mFullscreenButton = (ImageButton) v.findViewById(R.id.fullScreenButton);
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(mFullscreenListener);
        }

        mProgress = (ProgressBar) v.findViewById(R.id.seekBar);
        if (mProgress != null) {
            // A plain ProgressBar is shown but gets no seek listener, so it cannot be dragged.
            if (mProgress instanceof SeekBar) {
                final SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // A range of 1000 gives a resolution of 0.1% of the duration, matching the 1000L
            // factors used when converting to and from milliseconds.
            mProgress.setMax(1000);
        }

        mEndTime = (TextView) v.findViewById(R.id.endTime);
        mCurrentTime = (TextView) v.findViewById(R.id.currentTime);
        mFormatBuilder = new StringBuilder();
        // The Formatter writes into mFormatBuilder, which stringForTime clears before each use.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    protected void disableUnsupportedButtons() {
        try {
            if (mIPlayerControllerView != null && mPauseButton != null && !mIPlayerControllerView.canPause()) {
                mPauseButton.setEnabled(false);
            }
        } catch (final IncompatibleClassChangeError ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    protected int setProgress() {
        // Returns 0 with no callback or during a drag, which the SHOW_PROGRESS handler then uses
        // as its alignment position.
        if (mIPlayerControllerView == null || mDragging) {
            return 0;
        }

        final int position = mIPlayerControllerView.getCurrentPosition();
        final int duration = mIPlayerControllerView.getDuration();
        if (mProgress != null) {
            // A zero or negative duration leaves the thumb where it is and avoids dividing by
            // zero. For example, 30000 of 120000 ms gives 250.
            if (duration > 0) {
                // use long to avoid overflow
                final long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            final int percent = mIPlayerControllerView.getBufferPercentage();
            // Buffer percent 0..100 becomes 0..1000, e.g. 40% gives 400.
            mProgress.setSecondaryProgress(percent * 10);
        }

        // Labels are only written and revealed once the player reports a usable duration or
        // position, so they stay as laid out before then.
        if (mEndTime != null && needShowEndTime()) {
            mEndTime.setText(stringForTime(duration));
            mEndTime.setVisibility(VISIBLE);
        }
        if (mCurrentTime != null && needCurrentTime()) {
            mCurrentTime.setText(stringForTime(position));
            mCurrentTime.setVisibility(VISIBLE);
        }
        if(mSlash!=null){
            mSlash.setVisibility(VISIBLE);
        }
        invalidate();
        requestLayout();

        return position;
    }

    protected boolean needShowEndTime() {
        // Also called from setProgress() after its null check, so it assumes a callback is set.
        return mIPlayerControllerView.getDuration() > 1;
    }

    protected boolean needCurrentTime() {
        return mIPlayerControllerView.getCurrentPosition() > 0;
    }

    protected void updatePausePlay() {
        if (mRoot == null || mPauseButton == null) {
            return;
        }

        if (mIPlayerControllerView == null) {
            return;
        }

        if (mIPlayerControllerView.isPlaying()) {
            // Uses the getters rather than the fields, so subclasses can supply other icons.
            mPauseButton.setImageResource(getPauseDrawableId());
        } else {
            mPauseButton.setImageResource(getPlayDrawableId());
        }
    }

    private String stringForTime(final int timeMs) {
        // Times are truncated to whole seconds: 3725000 ms gives 1:02:05, and 65000 ms gives 01:05
        // with no hour part.
        final int totalSeconds = timeMs / 1000;

        final int seconds = totalSeconds % 60;
        final int minutes = (totalSeconds / 60) % 60;
        final int hours = totalSeconds / 3600;
        // Formatter appends to the shared builder, so it must be cleared before each call.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void doPauseResume() {
        if (mIPlayerControllerView == null) {
            return;
        }

        // Decides the direction from the player's state, not from the icon shown, then redraws the
        // icon to match.
        if (mIPlayerControllerView.isPlaying()) {
            mIPlayerControllerView.onPauseRequest();
        } else {
            mIPlayerControllerView.onPlayRequest();
        }
        updatePausePlay();
    }
}
