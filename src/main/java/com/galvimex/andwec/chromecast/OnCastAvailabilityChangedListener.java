/*
 * Callback interface that reports a change in casting availability as a boolean.
 */
package com.galvimex.andwec.chromecast;

public interface OnCastAvailabilityChangedListener {
    void onCastAvailabilityChanged(boolean castAvailable);
}
