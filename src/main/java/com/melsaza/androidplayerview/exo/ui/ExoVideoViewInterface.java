/*
 * Declares the contract for an ExoPlayer-backed video view. It covers playback control and
 * position, source loading, volume and mute, access to the player and its track selection, and
 * registration of callbacks for errors, state changes, video size changes and screen touches.
 */
package com.melsaza.androidplayerview.exo.ui;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.melsaza.androidplayerview.exo.bo.VideoSourceImpl;
import com.melsaza.androidplayerview.exo.helper.TrackSelectionHelper;

public interface ExoVideoViewInterface {
	
	public interface OnErrorListener {
		void onError(Exception e);
	}
	
	public interface OnStateChangedListener {
		/**
		 * The two values follow ExoPlayer's own state callback: whether playback should proceed
		 * once ready, and the player's current playback state constant.
		 */
		void onStateChanged(boolean playWhenReady, int playbackState);
	}
	
	public interface OnVideoSizeChangedListener {
		/**
		 * The parameters match ExoPlayer's video size callback and can be passed through
		 * unchanged.
		 */
		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}
	
	public interface Listener{
		void onScreenTouched();
	}
	
	/**
	 * start, pause, canPause, duration, position, seekTo, isPlaying and buffer percentage together
	 * form the usual media-controller surface.
	 */
	public void start();
	
	public void pause();
	
	public boolean canPause();
	
	public long getDuration();
	
	public long getCurrentPosition();
	
	public void seekTo(int position);
	
	public boolean isPlaying();
	
	public int getBufferPercentage();
	
	public boolean isEnabled();
	
	SimpleExoPlayer getPlayer();
	
	/**
	 * The autoplay flag tells the view whether playback should begin as soon as the source is set.
	 */
	void setSource(VideoSourceImpl videoSource, boolean autoplay);
	
	public void stopPlayback();
	
	public void releasePlayer();
	
	public void setPlaybackVolume(float volume);
	
	public void mute(boolean muteOn);
	
	public void addVideoViewListener(Listener listener);
	
	public boolean isLogEnabled();
	
	public MappingTrackSelector getTrackSelector();
	
	/**
	 * trackType is one of the C.TRACK_TYPE_* values, matched against the player's renderer types.
	 */
	public boolean haveTracks(int trackType);
	
	public TrackSelectionHelper getTrackSelectionHelper();
	
	public void addOnStateChangedListener(OnStateChangedListener listener);
	
	public void addOnErrorListener(OnErrorListener listener);
	
	public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
	
}
