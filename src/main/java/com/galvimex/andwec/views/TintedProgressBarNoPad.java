/*
 * Progress bar whose progress drawable is progress_bar_bg tinted with the theme's
 * colorPrimaryDark. Each of the three constructors repeats the same wrap, tint and set steps after
 * calling the superclass.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galvimex.andwec.R;

public class TintedProgressBarNoPad extends ProgressBar {
    public TintedProgressBarNoPad(Context context) {
        super(context);
        // Wrapping lets DrawableCompat apply the tint across API levels; the result replaces any
        // progress drawable the superclass set from attributes.
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.progress_bar_bg));
        DrawableCompat.setTint(d, getPrimaryDarkColor());
        setProgressDrawable(d);
    }

    public TintedProgressBarNoPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.progress_bar_bg));
        DrawableCompat.setTint(d, getPrimaryDarkColor());
        setProgressDrawable(d);
    }

    public TintedProgressBarNoPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.progress_bar_bg));
        DrawableCompat.setTint(d, getPrimaryDarkColor());
        setProgressDrawable(d);
    }

    /**
     * Reads one attribute from the current theme; black is returned when the theme gives no value
     * for it.
     */
    private int getPrimaryDarkColor() {
        // Get the theme's primary dark color
        TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{
                R.attr.colorPrimaryDark
        });
        // The finally block recycles the TypedArray after the color is read, also when getColor
        // throws.
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }
}
