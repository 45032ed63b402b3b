/*
 * Wraps a VideoView and a ControllerView in a RelativeLayout that also shows a poster image, a
 * play overlay and a loader, and forwards the controller's play, pause and seek requests to the
 * video view. A URL goes through setVideoUrl, which stores it and, unless a prepare is already
 * under way, hands it to the video view and sets mState to PREPARING; onPrepared then runs any
 * release or reload that was deferred in the meantime. While the loader is visible, a handler
 * polls the playback position once a second to detect that playback has begun and then swaps the
 * overlay out. The view can also track an anchor view's position and size, with or without
 * animation, or fill its parent in fullscreen.
 */
package com.melsaza.androidplayerview.ui;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.google.android.exoplayer2.Format;
import com.melsaza.androidplayerview.R;
import com.melsaza.androidplayerview.abstracts.PlayerViewInterface;
import com.melsaza.androidplayerview.exo.imageloader.ImageLoaderFactory;

public class PlayerView extends RelativeLayout implements View.OnClickListener, VideoView.VideoViewListener, ControllerView.Callbacks, PlayerViewInterface {

    /**
     * Delay in milliseconds between two polls of checkLoaderRunnable while the loader is visible.
     */
    private static final long CHECK_LOADER_PERIOD = 1000;
    private static final String TAG = PlayerView.class.getSimpleName();
    protected ControllerView mControllerView;
    protected VideoView mVideoView;
    /**
     * PREPARING is set only after a URI is handed to the video view, and onPrepared or onError
     * clears it; while it is set, setVideoUrl() and release() defer their work.
     */
    protected VIDEO_STATE mState = VIDEO_STATE.IDLE;
    protected boolean mFullscreen = false;
    protected RelativeLayout mRelativePlay;
    protected String mUrl;
    protected ImageView mImage;
    /**
     * Set by onError, so the next startPlaying() reloads mUrl instead of starting the failed
     * source.
     */
    private boolean mErrorPlaying = false;
    /**
     * Width-to-height ratio taken from the player_ratio attribute; -1 means no fixed ratio, so
     * onMeasure keeps the height spec it is given.
     */
    private float mRatio = -1;
    private VideoCompletionListener mVideoCompletionListener;
    private View mLoader;
    private Handler mHandler;
    /**
     * Set when a new load is requested during PREPARING; onPrepared then reloads mUrl with
     * mStartPlaying.
     */
    private boolean mNeedToRelaunch = false;
    /**
     * Set when release() is called during PREPARING; onPrepared performs the release once
     * preparation ends.
     */
    private boolean mHaveToRelease = false;
    private boolean mAnimate = false;
    /**
     * True while the anchor-follow animation runs; it blocks a second animation and stops the
     * layout listener from repositioning mid-animation.
     */
    private boolean mIsAnimating = false;
    private boolean mStartPlaying;
    private boolean mIgnoreLayoutChanges = false;
    private View mAnchorView;

    /**
     * Hides the navigation and status bars again if still fullscreen; setFullscreen posts it 5000
     * ms after the bars reappear, and any exception is only logged.
     */
    private Runnable resetNavRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isFullscreen()) {
                    setSystemUiVisibility(
                            SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    SYSTEM_UI_FLAG_FULLSCREEN);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    };
    /**
     * Reschedules itself every CHECK_LOADER_PERIOD while the loader is visible; a nonzero position
     * means playback has advanced, so the loader, overlay and image are hidden and onVideoStarting
     * fires. The loop ends on its own once the loader is no longer visible.
     */
    private Runnable checkLoaderRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoader != null && mLoader.getVisibility() == VISIBLE) {
                if (mVideoView.getCurrentPosition() != 0) {
                    hideImagePlay(true);
                    onVideoStarting();
                } else {
                    mHandler.postDelayed(checkLoaderRunnable, CHECK_LOADER_PERIOD);
                }
            }
        }
    };

    /**
     * Pauses playback when the screen turns off; other actions throw, but the filter registered in
     * onAttachedToWindow matches only ACTION_SCREEN_OFF.
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    pause();
                    break;
                default:
                    throw new IllegalStateException("Intent not handled : " + intent);
            }
        }
    };

    /**
     * Re-aligns the player whenever the anchor lays out again: in fullscreen it fills the parent,
     * otherwise it follows the anchor only once the anchor has a nonzero measured size.
     */
    private OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (!mIgnoreLayoutChanges && !mIsAnimating) {
                if (isFullscreen()) {
                    positionMatchParent();
                } else {
                    if (mAnchorView.getMeasuredHeight() != 0 && mAnchorView.getMeasuredWidth() != 0) {
                        positionAboveView();
                    }
                }
            }
        }
    };

    /**
     * In the layout editor preview, init is skipped, so no player children are inflated.
     */
    public PlayerView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRatio(attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRatio(attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * mRatio is still -1 when this runs from a constructor, so the attribute value, or -1 when the
     * attribute is absent, is always taken.
     */
    private void initRatio(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PlayerView);
            float ratio = a.getFloat(R.styleable.PlayerView_player_ratio, -1.0f);
            if (mRatio == -1 || ratio != -1) {
                mRatio = ratio;
            }
            a.recycle();
        }
    }

    /**
     * The handler is created first because the runnables and pause() use it; the controller starts
     * with the video view's enabled state, and onReady later enables it.
     */
    protected void init(Context context) {
        mHandler = new Handler();
        View v = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mVideoView = v.findViewById(R.id.videoPlayer);
        mVideoView.setVideoViewListener(this);
        mImage = v.findViewById(R.id.image);
        mLoader = v.findViewById(R.id.loader);
        mRelativePlay = (RelativeLayout) v.findViewById(R.id.relative_play);
        if (mRelativePlay != null) {
            mRelativePlay.setOnClickListener(this);
        }
        setBackground();
        mControllerView = v.findViewById(R.id.mediaControl);
        mControllerView.setPlayerControllerListener(this);
        mControllerView.setEnabled(mVideoView.isEnabled());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow; a load that was
        // interrupted by detaching resumes its poll here.
        getContext().registerReceiver(mLockScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        if (mLoader != null && mLoader.getVisibility() == VISIBLE) {
            // Removing before posting keeps a single poll chain running.
            mHandler.removeCallbacks(checkLoaderRunnable);
            mHandler.post(checkLoaderRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mLockScreenReceiver);
        if (mHandler != null) {
            mHandler.removeCallbacks(checkLoaderRunnable);
        }
    }

    /**
     * Subclasses can supply another layout; it must contain videoPlayer, loader and mediaControl,
     * which are used without null checks, while image and relative_play are optional.
     */
    protected int getLayoutId() {
        return R.layout.player_view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.relative_play) {
            startPlaying();
        }
    }

    public int getVideoWidth() {
        return mVideoView.getWidth();
    }

    public int getVideoHeight() {
        return mVideoView.getHeight();
    }


    /**
     * Deferred work runs release first and then reload; because mState is now PREPARED, the reload
     * passes the check in setVideoUrl() and loads mUrl.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mState = VIDEO_STATE.PREPARED;
        if (mHaveToRelease) {
            release();
            mHaveToRelease = false;
        }
        if (mNeedToRelaunch) {
            setVideoUrl(mUrl, mStartPlaying);
            mNeedToRelaunch = false;
        }
    }

    @Override
    public void onReady() {
        mControllerView.setEnabled(true);
    }

    @Override
    public void onPlaying() {
        mControllerView.show();
    }


    /**
     * After notifying the listener, this stops playback and reloads the same mUrl without starting
     * it, then shows the play overlay so the user can replay.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mVideoCompletionListener != null) {
            mVideoCompletionListener.onVideoCompleted();
        }
        // While fullscreen, it broadcasts FULLSCREEN_CLICKED_ACTION for whatever receiver handles
        // it.
        if (mFullscreen && getContext() != null) {
            getContext().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }
        mVideoView.stopPlayback();
        onVideoStopping();
        setVideoUrl();
        showImagePlay(false);
    }

    /**
     * Shows the message only while attached. mState goes to PREPARED so later loads are not
     * deferred, and mErrorPlaying makes the next play tap reload the source.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onVideoStopping();
        if (ViewCompat.isAttachedToWindow(this)) {
            displayErrorMessage(mp, what, extra);
        }
        if (mFullscreen && getContext() != null) {
            getContext().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }
        mVideoView.stopPlayback();
        showImagePlay(false);
        mHandler.removeCallbacks(checkLoaderRunnable);
        mErrorPlaying = true;
        mState = VIDEO_STATE.PREPARED;
        mControllerView.hide();
        return true;
    }

    /**
     * The show_error_alert boolean resource chooses between a modal dialog and a short toast; only
     * the invalid-progressive-playback code gets its own text.
     */
    protected void displayErrorMessage(MediaPlayer mp, int what, int extra) {
        final int messageId;
        if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            messageId = R.string.VideoView_error_text_invalid_progressive_playback;
        } else {
            messageId = R.string.VideoView_error_text_unknown;
        }
        if (getResources().getBoolean(R.bool.show_error_alert)) {
            new AlertDialog.Builder(getContext())
                    .setMessage(messageId)
                    .setPositiveButton(R.string.VideoView_error_button, null)
                    .setCancelable(false)
                    .show();
        } else {
            Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A screen tap toggles the controller's visibility.
     */
    @Override
    public void onScreenTouched() {
        if (mControllerView.isShowing()) {
            mControllerView.hide();
        } else {
            mControllerView.show();
        }
    }

    @Override
    public boolean canPause() {
        return mVideoView.canPause();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }

    /**
     * The controller's requests are passed straight to the video view; the player's own overlay
     * state is not updated here.
     */
    @Override
    public void onPlayRequest() {
        mVideoView.start();
    }

    @Override
    public void onPauseRequest() {
        mVideoView.pause();
    }

    @Override
    public void onProgressChangeRequest(int pos) {
        mVideoView.seekTo(pos);
    }


    /**
     * Outside fullscreen with a ratio set, the height is forced to width / ratio, truncated: for
     * example, width 1080 and ratio 1.5 give an exact height of 720.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFullscreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (mRatio != -1) {
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) / mRatio), View.MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            }
        }
    }

    /**
     * In the normal case it starts playback, shows the loader and begins polling for real
     * progress. After an error it clears the flag and reloads mUrl without autoplay, which brings
     * the play overlay back for another tap.
     */
    public void startPlaying() {
        if (!mErrorPlaying) {
            mVideoView.start();
            showImagePlay(true);
            mHandler.post(checkLoaderRunnable);
        } else {
            mErrorPlaying = false;
            setVideoUrl(mUrl, false);
        }

    }

    /**
     * Pausing during loading also restores the play overlay and stops the poll, because
     * checkLoaderRunnable would otherwise hide it once the position moved.
     */
    @Override
    public void pause() {
        if (mVideoView.canPause()) {
            mVideoView.pause();
            onVideoPausing();
        }

        if (mLoader != null && mLoader.getVisibility() == VISIBLE) {
            showImagePlay(false);
            mHandler.removeCallbacks(checkLoaderRunnable);
        }
    }

    /**
     * release() may be deferred until onPrepared, but the overlay is reset at once.
     */
    public void stop() {
        release();
        showImagePlay(false);
    }

    public void mute(boolean mute) {
        mVideoView.mute(mute);

    }

    @Override
    public boolean isFullscreen() {
        return mFullscreen;
    }

    @Override
    public void setVideoAndImageUrl(String videoUrl, String imageUrl, boolean hasImageView, boolean playAtLoad) {
        if (hasImageView) {
            setImageUrl(imageUrl);
        }
        setVideoUrl(videoUrl, playAtLoad);
    }

    public void setImageUrl(String url) {
        if (mImage != null) {
            ImageLoaderFactory.getLoader().loadImage(getContext(), url, mImage, R.color.player_view_placeholder);
        }
    }

    public void setImageRessource(int ressource) {
        if (mImage != null) {
            mImage.setImageResource(ressource);
        }
    }

    /**
     * Playback is stopped only if it is currently running.
     */
    @Override
    public void onDestroy() {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
            onVideoStopping();
        }
    }

    @Override
    public boolean toggleFullscreen() {
        if (mFullscreen) {
            setNotFullscreen();
        } else {
            setFullscreen();
        }
        return mFullscreen;
    }

    @Override
    public void onTrackSelected(int type, Format format) {

    }

    @Override
    public void onTrackSelected(int type, int index) {

    }

    /**
     * Each call installs a listener that replaces any earlier one; when the FULLSCREEN flag is
     * cleared, for example by the user revealing the bars, it shows the controls and hides the
     * bars again after 5000 ms. The listener does nothing once mFullscreen is false.
     */
    @Override
    public void setFullscreen() {
        setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
        setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (isFullscreen()) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        if (mControllerView != null) {
                            mControllerView.show();
                        }
                        postDelayed(resetNavRunnable, 5000);
                    }
                }
            }
        });
        mFullscreen = true;
    }

    @Override
    public void setNotFullscreen() {
        setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        mFullscreen = false;
    }


    /**
     * True only while a load is in progress that has not been marked for release and still shows
     * the loader.
     */
    public boolean isPreparingToPlay() {
        return mState == VIDEO_STATE.PREPARING && !mHaveToRelease && mLoader != null && mLoader.getVisibility() == VISIBLE;
    }

    /**
     * Releasing during PREPARING is deferred to onPrepared; until then playback is paused if the
     * video view allows it.
     */
    @Override
    public void release() {
        if (mState != VIDEO_STATE.PREPARING) {
            mVideoView.release(true);
        } else {
            if (mVideoView.canPause()) {
                mVideoView.pause();
                onVideoPausing();
            }
            mHaveToRelease = true;
        }
    }


    public void setVideoListener(VideoCompletionListener videoListener) {
        mVideoCompletionListener = videoListener;
    }

    /**
     * true means loading, so the loader is shown and the play overlay hidden; false reverses this.
     * The poster image is made visible in both cases.
     */
    public void showImagePlay(boolean isPlaying) {
        if (isPlaying) {
            mLoader.setVisibility(VISIBLE);
            if (mRelativePlay != null) {
                mRelativePlay.setVisibility(GONE);
            }
        } else {
            mLoader.setVisibility(GONE);
            if (mRelativePlay != null) {
                mRelativePlay.setVisibility(VISIBLE);
            }
        }
        if (mImage != null) {
            mImage.setVisibility(VISIBLE);
        }
    }

    /**
     * The loader is hidden only when isPlaying is true; the overlay and image are always hidden.
     */
    public void hideImagePlay(boolean isPlaying) {
        if (isPlaying) {
            mLoader.setVisibility(GONE);
        }
        if (mRelativePlay != null) {
            mRelativePlay.setVisibility(GONE);
        }
        if (mImage != null) {
            mImage.setVisibility(GONE);
        }
    }

    /**
     * Resets translation and sets both layout dimensions to MATCH_PARENT.
     */
    @Override
    public void removeAnchorView() {
        setY(0);
        setX(0);
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    @Override
    public void setAnchorView(View anchor) {
        setAnchorView(anchor, false);
    }

    /**
     * Moves the layout listener from the old anchor to the new one. It positions at once only if
     * the anchor is already measured; otherwise the anchor's first layout change does it. A null
     * anchor just detaches the listener.
     */
    public void setAnchorView(View anchor, boolean animate) {
        if (mAnchorView != null) {
            mAnchorView.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
        mAnchorView = anchor;
        mAnimate = animate;
        if (anchor != null) {
            if (mAnchorView.getMeasuredHeight() != 0 && mAnchorView.getMeasuredWidth() != 0) {
                positionAboveView();
            }
            mAnchorView.addOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    public void ignoreLayoutChanges(boolean ignoreLayoutChanges) {
        mIgnoreLayoutChanges = ignoreLayoutChanges;
    }

    /**
     * INVISIBLE hides the progress bar but keeps its space in the controller layout.
     */
    public void setLiveMode(boolean isLive) {
        if (isLive) {
            mControllerView.getProgress().setVisibility(INVISIBLE);
        } else {
            mControllerView.getProgress().setVisibility(VISIBLE);
        }
    }

    protected void setBackground() {
        setBackgroundColor(Color.BLACK);
    }


    /**
     * A null or empty url is ignored and the previous source stays. Current playback is stopped
     * before the new source is loaded.
     */
    protected void setVideoUrl(String url, boolean startPlaying) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        mStartPlaying = startPlaying;
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
                onVideoStopping();
            }
            setVideoUrl();
            if (startPlaying) {
                startPlaying();
            } else {
                showImagePlay(false);
            }
            mVideoView.setVisibility(VISIBLE);
        }

    }

    /**
     * Loads mUrl into the video view. During PREPARING it only marks a reload for onPrepared; if
     * setVideoURI throws, the error is logged and mState stays unchanged.
     */
    protected void setVideoUrl() {
        if (mState != VIDEO_STATE.PREPARING) {
            mErrorPlaying = false;
            try {
                mVideoView.setVideoURI(Uri.parse(mUrl));
                mState = VIDEO_STATE.PREPARING;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null ? e.getMessage() : "error setVideoUrl");
            }
        } else {
            mNeedToRelaunch = true;
        }
    }

    /**
     * Animate Above View
     */
    private void positionAboveView() {
        // With animation, a new animation starts only if none is running and the position or size
        // differs from the anchor's.
        if (mAnimate) {
            if (!mIsAnimating) {
                PointF pos = getAnchorPosition();
                if (getX() != pos.x || getY() != pos.y || getLayoutParams().width != mAnchorView.getMeasuredWidth() || getLayoutParams().height != mAnchorView.getMeasuredHeight()) {
                    mIsAnimating = true;
                    // The view is scaled rather than resized during the animation: a 1000 px wide
                    // player over a 500 px anchor gets scaleX 0.5, and pivot 0 keeps its top-left
                    // corner on the target. A size not yet measured uses scale 1.
                    float scaleX = getMeasuredWidth() > 0 ? (float) mAnchorView.getMeasuredWidth() / getMeasuredWidth() : 1;
                    float scaleY = getMeasuredHeight() > 0 ? (float) mAnchorView.getMeasuredHeight() / getMeasuredHeight() : 1;
                    setPivotX(0);
                    setPivotY(0);
                    animate().translationX(pos.x).translationY(pos.y).scaleX(scaleX).scaleY(scaleY).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        // At the end, the scale is swapped for real layout dimensions, so the
                        // content is laid out at the anchor's size and not merely scaled.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mIsAnimating = false;
                            PointF pos = getAnchorPosition();
                            setX(pos.x);
                            setY(pos.y);
                            setScaleX(1f);
                            setScaleY(1f);

                            getLayoutParams().width = mAnchorView.getMeasuredWidth();
                            getLayoutParams().height = mAnchorView.getMeasuredHeight();
                            requestLayout();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                            // A cancelled animation only clears the flag, leaving position and
                            // scale wherever it stopped.
                            mIsAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
                }
            }

        } else {
            // Without animation, position and size are applied immediately and the scale is reset.
            setVisibility(VISIBLE);
            PointF pos = getAnchorPosition();
            setX(pos.x);
            setY(pos.y);
            setScaleX(1f);
            setScaleY(1f);

            getLayoutParams().width = mAnchorView.getMeasuredWidth();
            getLayoutParams().height = mAnchorView.getMeasuredHeight();
        }
    }

    /**
     * Fills the parent and undoes any translation or scale left from following the anchor.
     */
    private void positionMatchParent() {
        setVisibility(VISIBLE);
        setY(0);
        setX(0);
        setScaleX(1f);
        setScaleY(1f);
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private PointF getAnchorPosition() {
        return getAnchorPosition((View) getParent(), mAnchorView, new PointF());
    }

    /**
     * Sums getX/getY of the anchor and each of its ancestors until it reaches the player's parent,
     * which gives the anchor's offset in that parent's coordinates: an anchor at (10,20) inside a
     * child of the parent at (0,300) yields (10,320).
     */
    private PointF getAnchorPosition(View parent, View leaf, PointF pos) {
        if (parent == null || leaf == null) {
            return pos;
        } else if (parent == leaf) {
            return pos;
        }
        pos.x += leaf.getX();
        pos.y += leaf.getY();
        pos.set(pos.x, pos.y);
        return getAnchorPosition(parent, (View) leaf.getParent(), pos);
    }


    /**
     * Subclass hooks called on start, stop and pause; by default they only log.
     */
    protected void onVideoStarting() {
        Log.d(TAG, "start playing video");
    }

    protected void onVideoStopping() {
        Log.d(TAG, "stopping video");
    }

    protected void onVideoPausing() {
        Log.d(TAG, "Pausing video");
    }

    /**
     * Only PREPARING and PREPARED drive the deferral logic in this class; IDLE is the initial
     * value.
     */
    public enum VIDEO_STATE {
        GETTING_COOKIES,
        PREPARING,
        PREPARED,
        IDLE
    }
}
