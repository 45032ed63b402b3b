/*
 * Wraps a video view (reached through ExoVideoViewInterface) together with a ControllerView, a
 * thumbnail image, a loader and an optional play overlay, and keeps them in step with the player.
 * A source comes in through setVideoAndImageUrl or setSource. setSource releases any loaded
 * tracks, passes the source to the video view and picks either the loader or the play overlay.
 * After that, onStateChanged reacts to READY, BUFFERING and ENDED by toggling the controller, the
 * keep-screen-on flag, a one-second loader poll and audio focus. The shared flags mIsPaused,
 * mPausedByFocusLoss, mErrorPlaying and mAudioFocusGranted link pause and resume, audio-focus
 * callbacks and error recovery. The view also handles fullscreen through window and system UI
 * flags, and can follow an anchor view's on-screen position, with an optional animation.
 */
package com.melsaza.androidplayerview.exo;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.melsaza.androidplayerview.R;
import com.melsaza.androidplayerview.abstracts.PlayerViewInterface;
import com.melsaza.androidplayerview.exo.bo.VideoSourceImpl;
import com.melsaza.androidplayerview.exo.imageloader.ImageLoaderFactory;
import com.melsaza.androidplayerview.exo.ui.ExoVideoUniversalView;
import com.melsaza.androidplayerview.exo.ui.ExoVideoViewInterface;
import com.melsaza.androidplayerview.ui.ControllerView;
import com.melsaza.androidplayerview.ui.VideoCompletionListener;

/**
 * One instance is both the data source for the controller's callbacks and the observer of the
 * video view's state, size, error and view events; init registers it with both.
 */
public class ExoPlayerView extends FrameLayout implements View.OnClickListener,
		ControllerView.Callbacks, ExoVideoViewInterface.OnStateChangedListener, ExoVideoViewInterface.OnVideoSizeChangedListener,
		ExoVideoViewInterface.OnErrorListener, ExoVideoViewInterface.Listener, PlayerViewInterface {

	/**
	 * Found by R.id.videoPlayer in the inflated layout and assigned only in init, so it stays null
	 * when init is skipped in edit mode.
	 */
	protected ExoVideoViewInterface mExoVideoView;
	/**
	 * The last source accepted by setSource; the play overlay click and the error-restart path in
	 * startPlaying both load it again.
	 */
	protected VideoSourceImpl mVideoSource;
	protected String mThumbnailUrl;

	protected ControllerView mControllerView;
	protected RelativeLayout mRelativePlay;
	/**
	 * Updated only by onVideoSizeChanged and 0 until the first size report; used only by the
	 * getters.
	 */
	protected int mVideoHeight = 0;
	protected int mVideoWidth = 0;
	/**
	 * Last playbackState from onStateChanged; pause and resume do nothing once it is STATE_ENDED.
	 */
	protected int mState = ExoPlayer.STATE_IDLE;
	private ImageView mImage;
	private View mLoader;

	/**
	 * Interval in milliseconds between runs of checkLoaderRunnable while the loader is visible.
	 */
	private static final long CHECK_LOADER_PERIOD = 1000L;

	private Handler mHandler;
	/**
	 * Width-to-height ratio from XML, where -1 means no forced ratio; for example, 1.5 with a
	 * width of 1080 makes onMeasure fix the height at 720.
	 */
	private float mRatio = -1;
	private boolean mDisableController = false;
	private boolean mFullscreen = false;
	/**
	 * Set by pause only when the view can pause, and cleared by release; it decides whether
	 * onPlayRequest resumes or starts.
	 */
	private boolean mIsPaused = false;
	/**
	 * Set only when focus loss paused a video that was playing, so that AUDIOFOCUS_GAIN resumes
	 * only in that case.
	 */
	private boolean mPausedByFocusLoss = false;
	private VideoCompletionListener mVideoCompletionListener;

	/**
	 * Set by onError; while it is true, startPlaying reloads mVideoSource instead of calling
	 * start.
	 */
	private boolean mErrorPlaying = false;
	private boolean mStartPlaying;

	/**
	 * Tracks whether this view holds audio focus, so focus is requested at most once until it is
	 * lost or abandoned.
	 */
	private boolean mAudioFocusGranted;
	private AudioManager mAudioManager;
	/**
	 * While muted, READY requests no focus and a permanent focus loss does not pause.
	 */
	private boolean isMute;

	/**
	 * The view whose position and size this view copies; onLayoutChangeListener is attached to it
	 * while it is set.
	 */
	private View mAnchorView;
	private boolean mAnimate = false;
	private boolean mIsAnimating = false;
	private boolean mIgnoreLayoutChanges = false;

	/**
	 * Read from XML in initRatio, which the constructors run before init inflates it, so a custom
	 * layout replaces the default.
	 */
	private int mPlayerLayoutResId = R.layout.exo_universal_player_view;

	private static final String TAG = ExoPlayerView.class.getSimpleName();

	/**
	 * Without attributes the ratio stays -1 and the default layout is used; in edit mode init is
	 * skipped and the child views stay null.
	 */
	public ExoPlayerView(Context context) {
		super(context);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public ExoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRatio(attrs);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public ExoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRatio(attrs);
		if (!isInEditMode()) {
			init(context);
		}
	}

	/**
	 * When true, onError shows neither a dialog nor a toast; the setter also forwards the value to
	 * the universal video view.
	 */
	private boolean hideErrorMessage = false;

	/**
	 * The value is forwarded only when the video view is an ExoVideoUniversalView; otherwise it
	 * only affects this class's own error display.
	 */
	public void setHideErrorMessage(boolean hide){
		hideErrorMessage = hide;
		if (mExoVideoView instanceof ExoVideoUniversalView){
			((ExoVideoUniversalView) mExoVideoView).setHideErrorMessage(hide);
		}
	}

	/**
	 * Reads the ratio, the controller-disable flag and the custom layout id. Because mRatio is
	 * still at its initial -1 here, the value read is always taken, and -1 (the default) means no
	 * ratio.
	 */
	private void initRatio(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.ExoPlayerView);
			float ratio = styledAttrs.getFloat(R.styleable.ExoPlayerView_exo_player_ratio, -1f);
			if (mRatio == -1f || ratio != -1) {
				mRatio = ratio;
			}
			mDisableController = styledAttrs.getBoolean(R.styleable.ExoPlayerView_exo_player_control_disable, false);
			mPlayerLayoutResId = styledAttrs.getResourceId(R.styleable.ExoPlayerView_exo_player_custom_layout, R.layout.exo_universal_player_view);
			// TypedArray must be recycled after reading; the values read above are already copied
			// into fields.
			styledAttrs.recycle();
		}
	}

	/**
	 * Listeners are registered before any source can be set, so the first state, size or error
	 * event already reaches this view.
	 */
	protected void init(final Context context) {
		mHandler = new Handler();
		// Inflating with attachToRoot true returns this view itself, so the findViewById calls
		// below search this view's own children.
		View rootView = LayoutInflater.from(context).inflate(getLayoutVideoPlayer(), this, true);
		mExoVideoView = (ExoVideoViewInterface) rootView.findViewById(R.id.videoPlayer);
		mExoVideoView.addVideoViewListener(this);
		mExoVideoView.addOnVideoSizeChangedListener(this);
		mExoVideoView.addOnStateChangedListener(this);
		mExoVideoView.addOnErrorListener(this);

		mImage = (ImageView) rootView.findViewById(R.id.image);
		mLoader = rootView.findViewById(R.id.loader);

		mRelativePlay = (RelativeLayout) rootView.findViewById(R.id.relative_play);
		// The play overlay is optional in custom layouts and every use of it is null-checked; the
		// loader and controller are used without checks.
		if (mRelativePlay != null) {
			mRelativePlay.setOnClickListener(ExoPlayerView.this);
		}

		mControllerView = (ControllerView) rootView.findViewById(R.id.mediaControl);
		mControllerView.setPlayerControllerListener(this);
		mControllerView.setEnabled(mExoVideoView.isEnabled());
		// Starts empty and is replaced only by setImageUrl with a non-empty URL.
		mThumbnailUrl = "";

		mAudioFocusGranted = false;
		// The application context is used so that the AudioManager does not hold on to an Activity
		// context.
		mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

	}

	public ExoVideoViewInterface getExoVideoView() {
		return mExoVideoView;
	}

	protected int getLayoutVideoPlayer() {
		return mPlayerLayoutResId;
	}

	@Override
	public void onClick(View v) {
		// Tapping the play overlay reloads the stored source with startPlaying true.
		if (v.getId() == R.id.relative_play) {
			setSource();
		}

	}

	/**
	 * GAIN resumes only playback that focus loss paused, then restores full volume. A permanent
	 * LOSS pauses unless muted, a transient LOSS always pauses, and CAN_DUCK only lowers the
	 * volume to 0.1. mPausedByFocusLoss is set before pause runs because pause itself does not
	 * change it.
	 */
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			if (mPausedByFocusLoss) {
				mPausedByFocusLoss = false;
				resume();
			}
			setPlaybackVolume(1.0f);
			mAudioFocusGranted = true;
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			if (!isMute) {
				if (isPlaying())
					mPausedByFocusLoss = true;
				pause();
			}
			mAudioFocusGranted = false;
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (isPlaying())
				mPausedByFocusLoss = true;
			pause();
			mAudioFocusGranted = false;
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			setPlaybackVolume(0.1f);
			mAudioFocusGranted = false;
			break;
		}
	}

	public void setPlaybackVolume(float volume) {
		// Only negative values are clamped, to 0; values above 1 are passed on unchanged.
		if (volume < 0) {
			volume = 0.0f;
		}

		if (mExoVideoView != null)
			mExoVideoView.setPlaybackVolume(volume);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with unregisterReceiver in onDetachedFromWindow, so the receiver is registered
		// only while the view is attached.
		getContext().registerReceiver(mLockScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		// Detaching removes the loader poll, so it is restarted here if the loader is still
		// showing; removing callbacks first keeps two poll chains from running.
		if (mLoader != null && mLoader.getVisibility() == VISIBLE) {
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
	 * Pauses playback when the screen turns off; the filter registered in onAttachedToWindow
	 * matches only ACTION_SCREEN_OFF.
	 */
	private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case Intent.ACTION_SCREEN_OFF:
				ExoPlayerView.this.pause();
				break;
			default:
				throw new IllegalStateException("Intent not handled : " + intent);
			}
		}

	};

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// Stores the reported size for getVideoWidth and getVideoHeight, then asks for a new
		// layout pass.
		mVideoHeight = height;
		mVideoWidth = width;
		requestLayout();
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		Log.d("xxxxx","onStateChanged playWhenReady = " + playWhenReady +" playbackState = " + playbackState);
		// Stored before the switch so that pause and resume see the new state during the handlers
		// below.
		mState = playbackState;

		switch (playbackState) {
		// READY enables the controller, keeps the screen on, starts the loader poll that hides the
		// thumbnail once the position moves, and requests audio focus.
		case ExoPlayer.STATE_READY:
			onVideoStarting();
			mControllerView.setEnabled(true);

			if (showControllerOnVideoStartingEnding() && !mDisableController) {
				// show mediacontroller
				mControllerView.show();
			}

			setKeepScreenOn(true);

			// check to avoid no image while player already plays
			mHandler.post(checkLoaderRunnable);

			// Focus is requested only if not already held and not muted; the granted result is
			// stored, so a refused request is retried on the next READY.
			if (!mAudioFocusGranted && !isMute) {
				mAudioFocusGranted = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
			}
			break;
		// ENDED notifies the completion listener, broadcasts FULLSCREEN_CLICKED_ACTION when in
		// fullscreen, shows the thumbnail and play overlay, and lets the screen turn off.
		case ExoPlayer.STATE_ENDED:
			onVideoStopping();

			if (mVideoCompletionListener != null) {
				mVideoCompletionListener.onVideoCompleted();
			}

			if (mFullscreen && getContext() != null)
				getContext().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));

				showImagePlay(false);

			if (showControllerOnVideoStartingEnding() && !mDisableController) {
				mControllerView.show();
			}

			setKeepScreenOn(false);
			break;
		// BUFFERING shows the loader and hides the play overlay through showImagePlay(true).
		case ExoPlayer.STATE_BUFFERING:
			onVideoBuffering();
			//show loader
			showImagePlay(true);
			break;
		}

	}

	@Override
	public void onError(Exception e) {
		Log.d(TAG, "ExoPlayerView onError e = ", e);
		onVideoStopping();

		// A dialog or toast needs a window, so the message is shown only while the view is
		// attached and not suppressed.
		if (!hideErrorMessage && ViewCompat.isAttachedToWindow(ExoPlayerView.this)){
			displayErrorMessage(e);
		}

		if (mFullscreen && getContext() != null)
			getContext().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));

		// Stops the loader poll and marks the error, so the next startPlaying reloads the source
		// instead of starting the failed player.
		mHandler.removeCallbacks(checkLoaderRunnable);
		mErrorPlaying = true;

		//show thumbnail
		showImagePlay(false);

		// hide mediacontroller
		mControllerView.hide();
	}

	protected void displayErrorMessage(Exception e) {
		// The bool resource show_error_alert chooses between a non-cancelable dialog and a short
		// toast; subclasses can override this method to change both.
		if (getResources().getBoolean(R.bool.show_error_alert)) {
			new AlertDialog.Builder(getContext())
					.setMessage(R.string.VideoView_error_text_unknown)
					.setPositiveButton(R.string.VideoView_error_button, null)
					.setCancelable(false)
					.show();
		} else {
			Toast.makeText(getContext(), R.string.VideoView_error_text_unknown, Toast.LENGTH_SHORT).show();
		}
	}

	/*************************************************************
	 * ControllerView callbacks
	 ************************************************************/
	@Override
	public void onScreenTouched() {
		// Each touch toggles the controller unless it is disabled.
		if (!mDisableController) {
			if (mControllerView.isShowing()) {
				mControllerView.hide();
			} else {
				mControllerView.show();
			}
		}
	}

	@Override
	public boolean canPause() {
		return mExoVideoView.canPause();
	}

	@Override
	public boolean isPlaying() {
		return mExoVideoView != null && mExoVideoView.isPlaying();
	}

	@Override
	public int getDuration() {
		// Narrows the video view's long value to int by a plain cast, and returns 0 when there is
		// no video view.
		return (mExoVideoView != null) ? (int) mExoVideoView.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return (mExoVideoView != null) ? (int) mExoVideoView.getCurrentPosition() : 0;
	}

	@Override
	public int getBufferPercentage() {
		return (mExoVideoView != null) ? mExoVideoView.getBufferPercentage() : 0;
	}

	@Override
	public void onPlayRequest() {
		// A paused video goes through resume; otherwise start is called directly and the screen is
		// kept on.
		if (mIsPaused) {
			resume();
		} else {
			if (mExoVideoView != null) {
				mExoVideoView.start();
			}

			setKeepScreenOn(true);
		}
	}

	@Override
	public void onPauseRequest() {
		// Clearing the flag makes a user pause stick, so regaining audio focus will not undo it.
		mPausedByFocusLoss = false;
		pause();
	}

	@Override
	public void onProgressChangeRequest(int time) {
		if (mExoVideoView != null) {
			mExoVideoView.seekTo(time);
		}
	}

	@Override
	public void onTrackSelected(int trackIndex, int trackGroupIndex) {
		if (mExoVideoView != null && mExoVideoView.getPlayer() != null) {

		}
	}

	@Override
	public void onTrackSelected(int rendererIndex, Format format) {
		if (mExoVideoView != null && mExoVideoView.getPlayer() != null) {
			// Forwards the renderer index and chosen format to the video view's track selection
			// helper, only once a player exists.
			mExoVideoView.getTrackSelectionHelper().changeOvveride(rendererIndex, format);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// In fullscreen the parent's specs are used unchanged. Otherwise, with a ratio, the height
		// is forced to width / ratio; for example, 720 / 1.78 gives 404 after truncation.
		if (mFullscreen) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else if (mRatio != -1) {
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = (int) (widthSize / mRatio);
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public int getPlaybackState() {
		return mState;
	}

	public void startPlaying() {
		Log.d(TAG, "startPlaying mErrorPlaying - " + mErrorPlaying);
		// On the normal path the loader is shown, or the play overlay if the video was paused.
		// After an error the flag is cleared and the source reloaded with startPlaying false,
		// which shows the play overlay, so a further call is needed to play.
		if (!mErrorPlaying) {
			mExoVideoView.start();

			Log.d(TAG, "startPlaying STATE_READY = " + (getPlaybackState() == ExoPlayer.STATE_READY));

			showImagePlay(mIsPaused ? false : true);

			setKeepScreenOn(true);
		} else { //restart to playing error
			mErrorPlaying = false;
			setSource(mVideoSource, false);
		}
	}

	@Override
	public void pause() {
		if (mExoVideoView == null)
			return;

		// An ended video is not paused, so the ENDED handler's thumbnail and play overlay stay as
		// they are.
		if (mState == ExoPlayer.STATE_ENDED)
			return;

		if (mExoVideoView.canPause()) {
			onVideoPausing();
			mIsPaused = true;
			mExoVideoView.pause();
		}
		// If the loader is still up, the play overlay replaces it and the poll stops; the
		// keep-screen-on flag is cleared on every path past the early returns.
		if (mLoader != null && mLoader.getVisibility() == View.VISIBLE) {
			showImagePlay(false);
			mHandler.removeCallbacks(checkLoaderRunnable);

		}
		setKeepScreenOn(false);
	}

	public void resume() {
		if (mExoVideoView == null)
			return;

		// Passing false hides the thumbnail and play overlay but leaves the loader as it is, so
		// the poll or READY can hide it later.
		if (mIsPaused && mState != ExoPlayer.STATE_ENDED) {
			hideImagePlay(false);
			mExoVideoView.start();
			setKeepScreenOn(true);
		}
	}

	/**
	 * Releases the player, then shows the thumbnail and play overlay.
	 */
	public void stop() {
		release();
		showImagePlay(false);
		setKeepScreenOn(false);
	}

	public void mute(boolean isMute) {
		// Focus changes only when the mute state actually changes: muting abandons held focus, and
		// unmuting during playback requests it. The mute itself is forwarded on every call.
		if (this.isMute != isMute) {
			this.isMute = isMute;
			if (mAudioFocusGranted && isMute) {
				mAudioManager.abandonAudioFocus(audioFocusChangeListener);
				mAudioFocusGranted = false;
			} else if (!mAudioFocusGranted && !isMute && isPlaying()) {
				mAudioFocusGranted = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
			}
		}

		if (mExoVideoView != null) {
			mExoVideoView.mute(isMute);
		}
	}

	@Override
	public boolean isFullscreen() {
		return mFullscreen;
	}


	@Override
	public void setVideoAndImageUrl(final String videoUrl, final String imageUrl, boolean isImageSet, boolean startPlaying){
		// Defaults showPlayImage to true.
		setVideoAndImageUrl(videoUrl, imageUrl, isImageSet, startPlaying,true);
	}
	/**
	 * showPlayImage goes to showImagePlay, where true shows the loader. setSource then sets the
	 * loader and overlay again from startPlaying, so the lasting effect here is that the thumbnail
	 * becomes visible.
	 */
	public void setVideoAndImageUrl(final String videoUrl, final String imageUrl, boolean isImageSet, boolean startPlaying, boolean showPlayImage) {
		if (isImageSet) {
            setImageUrl(imageUrl);
        }

		showImagePlay(showPlayImage);

		// The URI is parsed from videoUrl on each getUri call; the user agent comes from the
		// http.agent system property.
		setSource(new VideoSourceImpl() {
			@Override
			public Uri getUri() {
				return Uri.parse(videoUrl);
			}

			@Override
			public String getUserAgent() {
				return System.getProperty("http.agent");
			}
		}, startPlaying);

	}

	public void setImageUrl(String imageUrl) {
		if (mImage != null) {
			// A non-empty URL is loaded through the image loader with the placeholder color. A
			// null or empty URL paints the placeholder color and leaves mThumbnailUrl unchanged.
			if (!TextUtils.isEmpty(imageUrl)) {
                mThumbnailUrl = imageUrl;
                ImageLoaderFactory.getLoader().loadImage(getContext(), imageUrl, mImage, R.color.player_view_placeholder);
            } else {
                mImage.setImageDrawable(new ColorDrawable(ContextCompat.getColor(getContext(),
						R.color.player_view_placeholder)));
            }
        }
	}

	public void setImageResource(int resourceId) {
		if (mImage != null) {
			mImage.setImageResource(resourceId);
		}
	}

	@Override
	public void onDestroy() {
		// Playback is stopped only if it is playing, but audio focus is abandoned in every case.
		if (mExoVideoView.isPlaying()) {
			mExoVideoView.stopPlayback();
			onVideoStopping();
		}

		mAudioManager.abandonAudioFocus(audioFocusChangeListener);
	}

	@Override
	public boolean toggleFullscreen() {
		// Returns the new state, so true means the view is now fullscreen.
		if (mFullscreen) {
			setNotFullscreen();
		} else {
			setFullscreen();
		}

		return mFullscreen;
	}

	@Override
	public void setFullscreen() {
		//set flag to hide navbar + statusbar
		Activity fullscreenActivity = getActivity(getContext());
		if (fullscreenActivity != null) {
			fullscreenActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);

		// set listener schedule navbar hide (start-> 5s visible navbar) if navbar was not dismissed
		setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the bars came back. The controller
				// is shown and resetNavRunnable hides the bars again 5000 ms later.
				if (isFullscreen() && (visibility & SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					if (mControllerView != null) {
						mControllerView.show();
					}

					// postDelay to reset hide action
					postDelayed(resetNavRunnable, 5000);
				}
			}
		});

		setBackgroundColor(Color.BLACK);
		Log.e(TAG, "FullScreen is called");

		// hide mediacontroller
		mControllerView.hide();

		// Set last, so onMeasure starts ignoring the ratio on the next layout.
		mFullscreen = true;
	}

	@Override
	public void setNotFullscreen() {
		// Undoes setFullscreen's window flag, system UI flags and black background. The visibility
		// listener stays installed but acts only while isFullscreen is true.
		Activity activity = getActivity(getContext());
		if (activity != null)
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);

		setBackgroundColor(Color.TRANSPARENT);
		Log.e(TAG, "Minimized is called");
		mFullscreen = false;
		setBackgroundColor(Color.TRANSPARENT);
		Log.e(TAG, "Minimized is called");
		mFullscreen = false;
	}

	@Override
	public void release() {
		// Playback is stopped only when some track is loaded and playing; the player is then
		// released, and mIsPaused is cleared so the next play request starts rather than resumes.
		if ((mExoVideoView.haveTracks(C.TRACK_TYPE_VIDEO) || mExoVideoView.haveTracks(C.TRACK_TYPE_AUDIO) || mExoVideoView.haveTracks(C.TRACK_TYPE_TEXT)) && mExoVideoView.isPlaying()) {
			mExoVideoView.stopPlayback();
		}

		if (mExoVideoView != null) {
			mExoVideoView.releasePlayer();
		}

		setKeepScreenOn(false);
		mIsPaused = false;
	}

	public void setVideoListener(VideoCompletionListener videoCompletionListener) {
		mVideoCompletionListener = videoCompletionListener;
	}

	public void showImagePlay(boolean showLoader) {
		// true shows the loader and hides the play overlay, and false does the opposite; the
		// thumbnail is made visible in both cases.
		if (showLoader) {
			mLoader.setVisibility(View.VISIBLE);
			if (mRelativePlay != null)
				mRelativePlay.setVisibility(GONE);
		} else {
			mLoader.setVisibility(View.GONE);
			if (mRelativePlay != null)
				mRelativePlay.setVisibility(View.VISIBLE);
		}
		if (mImage != null) {
			mImage.setVisibility(View.VISIBLE);
		}
	}

	public void hideImagePlay(boolean hideLoader) {
		// Always hides the play overlay and thumbnail; the loader is hidden only when hideLoader
		// is true.
		if (hideLoader)
			mLoader.setVisibility(GONE);

		if (mRelativePlay != null)
			mRelativePlay.setVisibility(GONE);

		if (mImage != null) {
			mImage.setVisibility(GONE);
		}
	}


	@Override
	public void removeAnchorView() {
		// remove anchor view
		setY(0);
		// Returns the view to the parent's origin at match-parent size; layout listeners already
		// added to an anchor view are left in place.
		setX(0);
		getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		requestLayout();
	}

	@Override
	public void setAnchorView(View view) {
		// Delegates without animation.
		setAnchorView(view, false);
	}

	/*
	 Loadrunnable to check if loader is already visible but we're having played video to show image.
	  */
	private Runnable checkLoaderRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs while the loader is visible. A nonzero position means frames are playing, so
			// the loader and thumbnail are hidden and polling stops; otherwise it checks again
			// after CHECK_LOADER_PERIOD. If the loader is already hidden, the chain simply ends.
			if (mLoader.getVisibility() == View.VISIBLE) {
				if (mExoVideoView.getCurrentPosition() != 0) {
					hideImagePlay(true);
					mHandler.removeCallbacks(this);
				} else {
					mHandler.postDelayed(checkLoaderRunnable, CHECK_LOADER_PERIOD);
				}
			}
		}
	};

	private Runnable resetNavRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Hides the bars again only if the view is still fullscreen when the delay runs
				// out.
				if (isFullscreen())
					setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	};

	/**
	 * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, which
	 * AudioManager needs in order to match the two calls.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			ExoPlayerView.this.onAudioFocusChange(focusChange);
		}
	};

	public void setAnchorView(View view, boolean animate) {
		// Detaches from the previous anchor first, so only one anchor drives the layout; a null
		// view leaves no anchor and only clears the state.
		if (mAnchorView != null) {
			// remove the listener to the previous anchor view
			mAnchorView.removeOnLayoutChangeListener(onLayoutChangeListener);
		}

		mAnchorView = view;
		mAnimate = animate;

		if (view != null) {
			// If the anchor is already measured, the view is placed at once; the layout listener
			// covers later layout passes.
			if (mAnchorView.getMeasuredHeight() != 0 && mAnchorView.getMeasuredWidth() != 0) {
				// view already ready
				positionAboveView();
			}

			// add a listener in case of view is not ready at this time
			mAnchorView.addOnLayoutChangeListener(onLayoutChangeListener);
		}
	}

	/**
	 * With animation, a move starts only if none is running and the position or size differs from
	 * the anchor's. The scale is the anchor's size over this view's measured size, for example
	 * 540/1080 = 0.5, pivoted at the top-left corner. On end, the view snaps to the real position
	 * and size at scale 1.
	 */
	private void positionAboveView() {
		if (mAnimate) {
			if (!mIsAnimating) {
				final PointF anchorPosition = getAnchorPosition();

				// scale transform needs to know the view size
				if (getX() != anchorPosition.x || getY() != anchorPosition.y//invalid position
						|| getLayoutParams().width != mAnchorView.getMeasuredWidth()//invalid width
						|| getLayoutParams().height != mAnchorView.getMeasuredHeight()) {//invalid height

					mIsAnimating = true;

					// calculate the scale needed with the new layout
					float scaleX = getMeasuredWidth() > 0 ? (float) mAnchorView.getMeasuredWidth() / getMeasuredWidth() : 1.0f;
					float scaleY = getMeasuredHeight() > 0 ? (float) mAnchorView.getMeasuredHeight() / getMeasuredHeight() : 1.0f;

					// set the pivot to 0
					setPivotX(0);
					setPivotY(0);

					// apply the animation
					animate()
							.translationX(anchorPosition.x)
							.translationY(anchorPosition.y)
							.scaleX(scaleX)
							.scaleY(scaleY)
							.setDuration(300)
							.setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									// Cleared first so layout changes from the requestLayout below
									// can trigger further positioning.
									mIsAnimating = false;
									final PointF anchorPosition = getAnchorPosition();
									// set the final position
									setX(anchorPosition.x);
									setY(anchorPosition.y);
									setScaleX(1.0f);
									setScaleY(1.0f);
									getLayoutParams().width = mAnchorView.getMeasuredWidth();
									getLayoutParams().height = mAnchorView.getMeasuredHeight();
									requestLayout();
								}

								@Override
								public void onAnimationCancel(Animator animation) {
									mIsAnimating = false;
								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}
							})
							.start();
				}
			}
		} else {
			// Without animation the position and size are applied directly at scale 1.
			setVisibility(View.VISIBLE);
			PointF pointF = getAnchorPosition();
			setX(pointF.x);
			setY(pointF.y);
			setScaleX(1.0f);
			setScaleY(1.0f);
			getLayoutParams().width = mAnchorView.getMeasuredWidth();
			getLayoutParams().height = mAnchorView.getMeasuredHeight();
		}
	}

	/**
	 * Used by the anchor listener while fullscreen, so the view covers its parent instead of the
	 * anchor.
	 */
	private void positionMatchParent() {
		setVisibility(View.VISIBLE);

		setY(0);
		setX(0);
		setScaleX(1.0f);
		setScaleY(1.0f);
		getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * The listener to position anchor view above the selected anchor
	 */
	private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Changes are skipped while ignoreLayoutChanges is set or an animation runs; an anchor
			// with a zero dimension is not followed.
			if (!mIgnoreLayoutChanges && !mIsAnimating) {
				if (isFullscreen()) {
					positionMatchParent();
				} else if (mAnchorView.getMeasuredHeight() != 0 && mAnchorView.getMeasuredWidth() != 0) {
					positionAboveView();
				}
			}
		}
	};

	/**
	 * Get the real position of anchor view by crossing all parents
	 */
	private PointF getAnchorPosition() {
		// Sums offsets starting at the anchor and stops at this view's parent, so the result is in
		// this view's coordinate space.
		return getAnchorPosition((View) getParent(), mAnchorView, new PointF());
	}

	private Activity getActivity(Context context) {
		// Follows the chain of base contexts until it reaches an Activity, and returns null if the
		// chain ends without one.
		if (context instanceof Activity) {
			return (Activity) context;
		}
		if (context instanceof ContextWrapper) {
			return getActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}

	/**
	 * Adds each view's x and y while walking from the anchor up through its ancestors, until it
	 * reaches the given parent or a null parent. For example, an anchor at y 200 inside a
	 * container at y 100 gives y 300.
	 */
	private PointF getAnchorPosition(View parent, View anchor, PointF current) {
		if (parent == null || anchor == null) {
			return current;
		} else if (parent == anchor) {
			return current;
		}

		current.x += anchor.getX();
		current.y += anchor.getY();
		current.set(current.x, current.y);
		return getAnchorPosition(parent, (View) anchor.getParent(), current);
	}

	public void ignoreLayoutChanges(boolean isChanging) {
		// While true, onLayoutChangeListener ignores anchor layout changes.
		mIgnoreLayoutChanges = isChanging;
	}

	public void setLiveMode(boolean isLive) {
		if (isLive) {
			// INVISIBLE hides the progress bar for live streams but keeps its space in the
			// controller layout.
			mControllerView.getProgress().setVisibility(View.INVISIBLE);
		} else {
			mControllerView.getProgress().setVisibility(View.VISIBLE);
		}
	}

	//Seek video
	public void seekTo(int timeMs) {
		if (mExoVideoView != null) {
			mExoVideoView.seekTo(timeMs);
		}
	}

	public void disableController(boolean disable) {
		// Sets the flag used by the touch and state handlers, and hides the controller with
		// INVISIBLE.
		mDisableController = disable;
		mControllerView.setVisibility(disable ? INVISIBLE : VISIBLE);
	}

	public boolean isControllerDisabled() {
		// Reads the controller's visibility rather than mDisableController, so a flag set only
		// from XML is not reflected here.
		return mControllerView.getVisibility() == INVISIBLE;
	}

	//video source setter

	protected void setSource() {
		// Reloads the stored source and starts it; nothing happens if no source has been set.
		setSource(mVideoSource, true);
	}

	protected void setSource(VideoSourceImpl videoSourceImpl, boolean startPlaying) {
		Log.d("ExoPlayerView", "setSource = " + videoSourceImpl + " erroPlaying = " + mErrorPlaying);

		// A null source or URI is ignored and the previous source is kept.
		if (videoSourceImpl == null || videoSourceImpl.getUri() == null)
			return;
		mVideoSource = videoSourceImpl;
		mStartPlaying =  startPlaying;
		if (mExoVideoView != null) {
			//Check if tracks are present
			if (mExoVideoView.haveTracks(C.TRACK_TYPE_VIDEO) || mExoVideoView.haveTracks(C.TRACK_TYPE_AUDIO) || mExoVideoView.haveTracks(C.TRACK_TYPE_TEXT)) {
				if (mExoVideoView.isPlaying()) {
					mExoVideoView.stopPlayback();
				}
				release();
			}
			mExoVideoView.setSource(mVideoSource, startPlaying);
			// Autostart shows the loader until READY or the poll hides it; otherwise the loader is
			// made INVISIBLE and the play overlay waits for a tap.
			if (mStartPlaying) {
				mLoader.setVisibility(VISIBLE);
				if (mRelativePlay != null )
					mRelativePlay.setVisibility(GONE);
			}else{
				mLoader.setVisibility(INVISIBLE);
				if (mRelativePlay != null )
					mRelativePlay.setVisibility(VISIBLE);
			}
		}

	}

	/**
	 * Subclasses return false to keep the controller hidden when READY or ENDED arrives.
	 */
	protected boolean showControllerOnVideoStartingEnding(){
		return true;
	}

	/**
	 * Hook run on each READY state; this version only logs.
	 */
	protected void onVideoStarting() {
		Log.d(TAG, "playing video");
	}

	protected void onVideoBuffering() {
		Log.d(TAG, "buffering video");
	}

	protected void onVideoStopping() {
		Log.d(TAG, "stopping video");
	}

	protected void onVideoPausing() {
		Log.d(TAG,"Pausing video");
	}

	/**
	 * Sets the loader's visibility directly; the loader poll stops at its next run if it is hidden
	 * here.
	 */
	public void setLoaderVisibility(int visibility){
		mLoader.setVisibility(visibility);
	}
}
