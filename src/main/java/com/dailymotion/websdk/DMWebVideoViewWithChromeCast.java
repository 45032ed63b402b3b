package com.dailymotion.websdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Dailymotion player as the layouts declare it.
 */
public class DMWebVideoViewWithChromeCast extends DMWebVideoView {

    public DMWebVideoViewWithChromeCast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
