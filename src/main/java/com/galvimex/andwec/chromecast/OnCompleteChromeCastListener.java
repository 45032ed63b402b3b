/*
 * Callback interface signalling that Chromecast playback has completed.
 */
package com.galvimex.andwec.chromecast;

public interface OnCompleteChromeCastListener {
    void onChromeCastPlayCompleted();
}
