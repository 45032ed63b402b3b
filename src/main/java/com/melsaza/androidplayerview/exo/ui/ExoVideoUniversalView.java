/*
 * Wraps an ExoPlayer SimpleExoPlayer in a FrameLayout that inflates its own layout and places a
 * SurfaceView or TextureView inside an AspectRatioFrameLayout as the video target. The player is
 * built lazily by initializePlayer, which is reached from start, setSource, audio capability
 * changes or activity lifecycle callbacks. releaseSimplePlayer tears it down and saves
 * play-when-ready plus the resume window and position, so the next initializePlayer can seek back
 * and re-prepare whenever playerNeedsSource is set. Player, video and lifecycle events update
 * canPause, the aspect ratio, error toasts and resume state, and are passed on to the registered
 * listener lists.
 */
package com.melsaza.androidplayerview.exo.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.melsaza.androidplayerview.R;
import com.melsaza.androidplayerview.exo.bo.VideoSourceImpl;
import com.melsaza.androidplayerview.exo.helper.TrackSelectionHelper;
import com.melsaza.androidplayerview.exo.log.EventLogger;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * The view registers itself on the player as event and video listener, so the overrides below run
 * on the player's callbacks.
 */
public class ExoVideoUniversalView extends FrameLayout implements ExoVideoViewInterface, Player.EventListener, VideoListener, AudioCapabilitiesReceiver.Listener{

    public static final String TAG = "ExoVideoUniversalView";
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private EventLogger eventLogger;
    private AspectRatioFrameLayout aspectRatioFrameLayout;
    private View surfaceView;

    private boolean mIsMute;
    /**
     * Volume to use while not muted, kept in [0,1] by setPlaybackVolume and reapplied by
     * mute(false).
     */
    private float mVolume = 1f;
    /**
     * Passed to setPlayWhenReady on every initializePlayer call, and overwritten on release with
     * the player's own play-when-ready so that a rebuild after a lifecycle stop restores the play
     * or pause state.
     */
    private boolean shouldAutoPlay;

    private VideoSourceImpl videoSource;
    /**
     * True only while the last reported state was READY or BUFFERING.
     */
    private boolean canPause;
    /**
     * Created on the constructing thread; media source events are posted to the event logger
     * through it.
     */
    private Handler mainHandler;

    private InternalLifecycleListener mInternalLifeCycleListener;

    private List<Listener> listListeners;
    private List<OnStateChangedListener> listOnStateChangedListeners;
    private List<OnErrorListener> listOnErrorListeners;
    private List<OnVideoSizeChangedListener> listOnVideoSizeChangedListeners;

    private Timeline.Window window;
    /**
     * Field initializers run after super(), so getContext() already returns the constructor's
     * context here; the same meter feeds both the player and the metered data source factories.
     */
    private final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(getContext()).build();


    private long resumePosition;
    /**
     * Set by updateResumePosition and clearResumePosition; before either runs it holds the int
     * default 0, not C.INDEX_UNSET, so the first prepare seeks to window 0 at position 0.
     */
    private int resumeWindow;

    /**
     * Set when a player is built, a source is set, playback is stopped or an error occurs;
     * initializePlayer prepares only while this is true and a source exists.
     */
    private boolean playerNeedsSource;

    /**
     * Suppresses only the decoder error toasts in onPlayerError; the unsupported-audio toast in
     * onTracksChanged ignores it.
     */
    private boolean hideErrorMessage = false;

    public ExoVideoUniversalView(Context context) {
        super(context);
        initLayout(context, null);

        // In the layout editor only the layout is inflated; handler, cookie handler, lifecycle
        // registration and listener lists are skipped, so the lists stay null there.
        if(!isInEditMode()) {
            initExoVideoView();
        }
    }

    public ExoVideoUniversalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);

        if(!isInEditMode()) {
            initExoVideoView();
        }
    }

    public ExoVideoUniversalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);

        if(!isInEditMode()) {
            initExoVideoView();
        }
    }

    /**
     * Reads the styleable attributes; with no attributes it uses resize mode 0, which the library
     * defines as RESIZE_MODE_FIT, and a SurfaceView.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        int resizeMode = 0;
        boolean useTextureView = false;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExoVideoUniversalView, 0, 0);
            try {
                useTextureView = a.getBoolean(R.styleable.ExoVideoUniversalView_exo_player_use_textureview, false);
                resizeMode = a.getInt(R.styleable.ExoVideoUniversalView_resize_mode, 0);
            } finally {
                // Recycled in finally so the TypedArray is returned even when reading an attribute
                // throws.
                a.recycle();
            }
        }

        LayoutInflater.from(context).inflate(R.layout.exo_core_simple_player_view, this);
        aspectRatioFrameLayout = findViewById(R.id.video_frame);
        aspectRatioFrameLayout.setResizeMode(resizeMode);

        View surfaceView;
        if (useTextureView) {
            surfaceView = new TextureView(context);
        } else {
            surfaceView = new SurfaceView(context);
        }

        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.surfaceView = surfaceView;
        // Index 0 puts the render surface beneath any other children of the inflated frame in
        // drawing order.
        aspectRatioFrameLayout.addView(surfaceView, 0);
    }

    /**
     * Each call registers another lifecycle listener and replaces the listener lists, dropping
     * listeners added before.
     */
    public void initExoVideoView() {
        Log.d(TAG, "initExoVideoView");
        shouldAutoPlay = false;

        mainHandler = new Handler();
        window = new Timeline.Window();
        CookieHandler currentHandler = CookieHandler.getDefault();
        // The reference check keeps an already installed manager; otherwise the process-wide
        // java.net cookie handler is replaced.
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        mInternalLifeCycleListener = new InternalLifecycleListener();
        // The callbacks are registered on the Application, so they arrive for every activity and
        // are filtered by isCorrectActivity; with a non-Activity context the caller must drive
        // start and releasePlayer itself.
        if(getContext() instanceof Activity) {
            ((Activity)getContext()).getApplication().registerActivityLifecycleCallbacks(mInternalLifeCycleListener);
        }

        listListeners = new ArrayList<>();
        listOnStateChangedListeners = new ArrayList<>();
        listOnErrorListeners = new ArrayList<>();
        listOnVideoSizeChangedListeners = new ArrayList<>();
    }


    /**
     * Stores the auto-play wish so the no-argument overload and later rebuilds use it.
     */
    private void initializePlayer(boolean autoPlay){
        this.shouldAutoPlay = autoPlay;
        initializePlayer();
    }

    /**
     * Builds a player only when none exists, then always applies shouldAutoPlay, and prepares only
     * when a source is pending; e.g. pause then start on a live player only flips play-when-ready
     * without re-preparing.
     */
    private void initializePlayer() {
        Log.d(TAG, "initializePlayer player shouldAutoPlay = " + shouldAutoPlay + " source = " + videoSource);
        if (player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).setBandwidthMeter(BANDWIDTH_METER).build();

            // Reapplies a mute that was set before this player existed.
            if(mIsMute) player.setVolume(0);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, player, videoTrackSelectionFactory);
            eventLogger = new EventLogger(trackSelector);

            player.addListener(this);
            player.addListener(eventLogger);
            player.addAnalyticsListener(eventLogger);
            player.addMetadataOutput(eventLogger);
            player.addVideoListener(this);

            // The setter follows the concrete view type chosen in initLayout.
            if(surfaceView instanceof TextureView) {
                player.setVideoTextureView((TextureView) surfaceView);
            }else if(surfaceView instanceof  SurfaceView) {
                player.setVideoSurfaceView((SurfaceView) surfaceView);
            }

            // A fresh player has no media, so any stored source must be prepared below.
            playerNeedsSource = true;
        }
        player.setPlayWhenReady(shouldAutoPlay);

        if (playerNeedsSource && videoSource != null) {
            // The seek is issued before prepare, and resetPosition is false in that case so
            // prepare keeps the seek instead of starting at the default position.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            // The empty override makes buildMediaSource infer the stream type from the URI's last
            // path segment.
            player.prepare(buildMediaSource(videoSource.getUri(), ""), !haveResumePosition, false);
            playerNeedsSource = false;
        }

    }

    /**
     * Play-when-ready and the position are read before release because the player cannot be
     * queried afterwards; the player-bound helpers are dropped with it, so their getters return
     * null until the next build.
     */
    private void releaseSimplePlayer() {
        if (player != null) {
            Log.d(TAG, "releaseSimplePlayer "+"player when ready = " + player.getPlayWhenReady());
            shouldAutoPlay = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }
    }

    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        // Non-seekable windows store C.TIME_UNSET so a later seekTo uses the default position; a
        // negative position is clamped to 0.
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()): C.TIME_UNSET;
    }

    private void clearResumePosition() {
        // Used for behind-live-window errors so the next prepare resets to the live default
        // position.
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    @Override
    public void start() {
        // Builds the player if needed and requests playback; media is prepared only if a source is
        // pending.
        initializePlayer(true);
    }

    @Override
    public void pause() {
        if (player != null) {
            // Only clears play-when-ready; buffered media is kept, and shouldAutoPlay is left
            // unchanged until a release.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public void stopPlayback() {
        shouldAutoPlay = false;
        if (player != null) {
            player.setPlayWhenReady(false);
            // stop drops the prepared media, so the flag below makes the next initializePlayer
            // prepare the source again, using any saved resume position.
            player.stop();
            playerNeedsSource = true;
            player.seekTo(0);
        }
    }

    @Override
    public void releasePlayer() {
        releaseSimplePlayer();
    }

    @Override
    public void seekTo(int timeMillis) {
        if (player != null) {
            // The int millisecond value widens to long; without a player the call does nothing.
            player.seekTo(timeMillis);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready wish rather than the state, so it is also true while
        // buffering or after the end if play-when-ready stays set.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public boolean haveTracks(int trackType) {
        if (player != null) {
            // Checks the player's renderer types, not the tracks in the media, and returns on the
            // first match.
            for (int i=0; i<player.getRendererCount(); i++) {
                if (trackType == player.getRendererType(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public long getDuration() {
        // A player with unknown duration returns C.TIME_UNSET, which passes through unchanged;
        // with no player the result is 0.
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public void setPlaybackVolume(float volume) {
        // Both bounds are inclusive: 0 and 1 are accepted, 1.5 or -0.1 throw.
        if(volume < 0f || volume > 1f){
            throw new IllegalArgumentException("VideoView, invalidate volume : "+volume+" must be [0;1]");
        }

        // While muted, a requested volume is only stored. mute(false) applies it.
        mVolume = volume;
        if(mIsMute) return;

        if(player != null)
            player.setVolume(volume);
    }

    @Override
    public void mute(boolean isMute) {
        mIsMute = isMute;
        // Unmuting restores the stored volume; with no player only the flag is kept for the next
        // build.
        if(player != null) player.setVolume(isMute ? 0 : mVolume);
    }

    @Override
    public void setSource(VideoSourceImpl videoSourceImpl, boolean autoplay) {
        // The source must be stored first because the HTTP factory built next reads its user
        // agent; the flag forces a re-prepare even if a player already exists.
        this.videoSource = videoSourceImpl;
        mediaDataSourceFactory = buildDataSourceFactory(true);
        playerNeedsSource = true;
        initializePlayer(autoplay);
    }

    @Override
    public void addVideoViewListener(Listener listener) {
        // Null is ignored; duplicates are kept and are notified once per entry.
        if(listener != null)
            this.listListeners.add(listener);
    }

    @Override
    public void addOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        if(onStateChangedListener != null)
            this.listOnStateChangedListeners.add(onStateChangedListener);
    }

    @Override
    public void addOnErrorListener(OnErrorListener onErrorListener) {
        if(onErrorListener != null)
            this.listOnErrorListeners.add(onErrorListener);
    }

    @Override
    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if(onVideoSizeChangedListener != null)
            this.listOnVideoSizeChangedListeners.add(onVideoSizeChangedListener);
    }

    /**
     * Passing false yields factories without bandwidth metering, which the SS and DASH manifest
     * loaders below use, so only media chunk loads feed the meter.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? BANDWIDTH_METER : null;
        return buildDataSourceFactory(bandwidthMeter);
    }

    DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * The meter is also the transfer listener, timeouts are the library defaults and redirects
     * between HTTP and HTTPS are followed; the user agent comes from the current video source,
     * which must be set.
     */
    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(videoSource.getUserAgent(),
                bandwidthMeter /* listener */,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true /* allowCrossProtocolRedirects */);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // An empty URI string yields null instead of a source.
        if (TextUtils.isEmpty(uri.toString())) return null;

        int type;
        // The type comes from the extension, e.g. a segment ending in .m3u8 infers HLS and .mpd
        // infers DASH; an override is prefixed with a dot to look like a file name.
        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri.getLastPathSegment());
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }

        MediaSource source;
        switch (type) {
            case C.TYPE_SS:
                // Chunks load through the metered factory, the manifest through an unmetered one;
                // every branch attaches the event logger on the main handler.
                source = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(uri);
                source.addEventListener(mainHandler, eventLogger);
                return source;
            case C.TYPE_DASH:
                source = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(uri);
                source.addEventListener(mainHandler, eventLogger);
                return source;
            case C.TYPE_HLS:
                source = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
                source.addEventListener(mainHandler, eventLogger);
                return source;
            case C.TYPE_OTHER:
                // Any URI without a recognised streaming extension is played as a progressive file
                // using the default extractors.
                source = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(uri);
                source.addEventListener(mainHandler, eventLogger);
                return source;
            default: {
                // Reached only for a type value outside the four cases above.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    ///// Lifecycle part

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreated");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        // On API 23 and below the player is built here, paired with release in onPause; on newer
        // APIs onStart builds it, so this only rebuilds when no player exists.
        if(isCorrectActivity(activity) && (Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        // On API 24 and above the player lives from start to stop, since the activity can stay
        // visible while paused.
        if (Util.SDK_INT > 23 && isCorrectActivity(activity)) {
            initializePlayer();
        }
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        // Release captures play-when-ready and the position, which the matching init restores.
        if (Util.SDK_INT <= 23 && isCorrectActivity(activity)) {
            releasePlayer();
        }
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        if (Util.SDK_INT > 23 && isCorrectActivity(activity)) {
            releasePlayer();
        }
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        // Unregisters the callbacks and drops the listener; the player is not released here.
        if(isCorrectActivity(activity)) {
            ((Activity)getContext()).getApplication().unregisterActivityLifecycleCallbacks(mInternalLifeCycleListener);
            mInternalLifeCycleListener = null;
        }
    }

    /**
     * Compares by reference, so a view whose context wraps the activity never matches.
     */
    private boolean isCorrectActivity(Activity activity) {
        Log.d(TAG, "isCorrectActivity - "+(getContext() == activity));
        return getContext() == activity;
    }


    //// Player Part

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged playWhenReady = " + playWhenReady + " playbackState = "+playbackState);
        // Any other state, IDLE or ENDED, makes the view report that it cannot pause.
        if(playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING)
            canPause = true;
        else
            canPause = false;

        // Listeners receive the raw ExoPlayer playback state constants.
        browseOnStateChanged(playWhenReady, playbackState);
    }

    private void browseOnStateChanged(boolean playWhenReady, int playbackState) {
        for(OnStateChangedListener entry : listOnStateChangedListeners) {
            entry.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "onPlaybackParametersChanged = " + playbackParameters);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onSeekProcessed() {
    }

    public void setHideErrorMessage(boolean hideErrorMessage) {
        this.hideErrorMessage = hideErrorMessage;
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // A message is built only for renderer decoder initialization failures; all other errors
        // just release and notify.
        String errorMessage = null;

        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                // No codec info means no usable decoder was found or the query failed; with codec
                // info a decoder was found but could not be created.
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorMessage = getContext().getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorMessage = getContext().getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorMessage = getContext().getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorMessage = getContext().getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                }
            }
        }
        if (!hideErrorMessage && errorMessage != null) {
            showToast(errorMessage);
        }
        // Marks that the next build must prepare the source again.
        playerNeedsSource = true;
        if (isBehindLiveWindow(e)) {
            clearResumePosition();
        } else {
            updateResumePosition();
        }

        // Release saves play-when-ready into shouldAutoPlay and rewrites the resume position from
        // the failed player, so the player is rebuilt only on the next start, source or lifecycle
        // event.
        releasePlayer();
        // The release above overwrote the cleared position, so it is cleared again to restart at
        // the live edge.
        if (isBehindLiveWindow(e)) {
            clearResumePosition();
        }

        // Listeners are told after the player is released, so getPlayer returns null inside their
        // callbacks.
        browsOnError(e);
    }

    private void browsOnError(Exception e) {
        for(OnErrorListener entry : listOnErrorListeners) {
            entry.onError(e);
        }
    }

    private void showToast(int messageId) {
        showToast(getContext().getString(messageId));
    }

    private void showToast(String message) {
        // The application context is used so the long toast does not reference the activity.
        Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /// TRACK

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The selector is non-null here because this callback only comes from a live player.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            // When the video renderer cannot play the mapped tracks, an override chosen by the
            // helper's best resolution is applied.
            if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                //default value
                getTrackSelectionHelper().changeVideoOverride(getTrackSelectionHelper().getBestFormatByResolution());
            }
            if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                // Shown even when hideErrorMessage is set.
                showToast(R.string.error_unsupported_audio);
            }
        }
    }

    //// VIDEO PART


    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Aspect ratio is display width over height: 1920x1080 with pixel ratio 1 gives 1.78, and
        // 1440x1080 with ratio 4/3 also gives 1.78; a zero height falls back to 1, and the
        // rotation is only passed on.
        aspectRatioFrameLayout.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        browsOnVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    private void browsOnVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                         float pixelWidthHeightRatio) {
        for(OnVideoSizeChangedListener entry : listOnVideoSizeChangedListeners) {
            entry.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    ///// SIMPLEEXO

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void setResizeMode(@AspectRatioFrameLayout.ResizeMode int resizeMode) {
        aspectRatioFrameLayout.setResizeMode(resizeMode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a player that is neither idle nor ended notifies; since super's result is returned,
        // a non-clickable view gets only the ACTION_DOWN of each gesture, so listeners fire once
        // per touch.
        if(isInPlaybackState() && listListeners.size() > 0) {
            for(Listener l : listListeners)
                l.onScreenTouched();
        }
        return super.onTouchEvent(ev);
    }

    private boolean isInPlaybackState() {
        return player != null
                && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE;
    }

    /**
     * Only source errors qualify; the whole cause chain is walked so a wrapped
     * BehindLiveWindowException is still found.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }


    /**
     * One static manager for all instances; it stores cookies only from the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public TrackSelectionHelper getTrackSelectionHelper() {
        // Null before the first build and after each release.
        return trackSelectionHelper;
    }

    @Override
    public MappingTrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        Log.d(TAG, "onAudioCapabilitiesChanged");
        // Rebuilding lets new renderers use the new audio capabilities; release saves the position
        // and play state, and the new player prepares from them because a fresh build requests the
        // source again.
        if (player != null) {
            releasePlayer();
            initializePlayer();
        }
    }

    /**
     * Forwards activity callbacks to the view's lifecycle methods, which check the activity
     * themselves; saved instance state is ignored.
     */
    private class InternalLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            onDestroy(activity);
        }
    }
}
