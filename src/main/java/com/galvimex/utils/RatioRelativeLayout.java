/*
 * Measures a RelativeLayout at an exact height derived from its width when a positive ratio is
 * set, and otherwise measures it normally.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galvimex.andwec.R;

/**
 * A RelativeLayout whose height follows its width: height = width / ratio. The ratio (width over
 * height) comes from the ratio attribute; without one (0) the layout measures as usual.
 */
public class RatioRelativeLayout extends RelativeLayout {

    /**
     * Width divided by height; 0 or a negative value turns the fixed aspect off. The one-argument
     * constructor never reads attributes, so the ratio stays 0 unless a subclass sets it.
     */
    protected float ratio;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
            ratio = a.getFloat(R.styleable.RatioRelativeLayout_ratio, 0f);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Both sides are forced to EXACTLY from the width spec's size, whatever its mode. For
        // example, width 300 and ratio 1.5 give height 200, and the int cast truncates, so 100
        // over 3 gives 33.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY));
    }
}
