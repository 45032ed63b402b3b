/*
 * Dims the button to half opacity while it is pressed by resetting its alpha on every drawable
 * state change, so an alpha set elsewhere is overwritten with 1 at the next change.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that is drawn half transparent while pressed.
 */
public class AlphaButton extends AppCompatButton {

    public AlphaButton(Context context) {
        super(context);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
