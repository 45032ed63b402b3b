/*
 * Dims the image view to half opacity while it is pressed. The pressed state, and so the dimming,
 * comes only when the view is clickable or long-clickable.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that is drawn half transparent while pressed.
 */
public class AlphaImageView extends AppCompatImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
