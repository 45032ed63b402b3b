/*
 * Single no-argument callback signalling that cast playback has completed.
 */
package com.galvimex.cast.abstracts;

public interface OnCompleteChromeCastListener {
    public void onChromeCastPlayCompleted();
}
