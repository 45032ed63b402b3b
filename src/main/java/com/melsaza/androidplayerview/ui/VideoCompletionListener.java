/*
 * Callback that PlayerView calls from onCompletion when playback reaches its end.
 */
package com.melsaza.androidplayerview.ui;

public interface VideoCompletionListener {

	void onVideoCompleted();

}
