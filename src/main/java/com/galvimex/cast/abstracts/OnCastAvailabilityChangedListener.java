package com.galvimex.cast.abstracts;

/**
 * Receives callbacks when the cast availability for the application is changed.
 */
public interface OnCastAvailabilityChangedListener {
    /**
     * True when a cast device is available, false otherwise.
     */
    public void onCastAvailabilityChanged(boolean castPresent);
}
