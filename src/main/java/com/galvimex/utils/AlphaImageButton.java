/*
 * Dims the image button to half opacity while it is pressed, and resets it to full opacity on
 * every other drawable state change.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that is drawn half transparent while pressed.
 */
public class AlphaImageButton extends AppCompatImageButton {

    public AlphaImageButton(Context context) {
        super(context);
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        // super runs first, so the background and image drawables get the new state before the
        // alpha changes.
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
