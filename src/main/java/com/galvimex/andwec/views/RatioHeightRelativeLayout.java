/*
 * Lays itself out at exactly the height it is offered and at a width of that height times the
 * inherited ratio.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.utils.RatioRelativeLayout;

public class RatioHeightRelativeLayout extends RatioRelativeLayout {

    public RatioHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioHeightRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height 300 with ratio 1.5 gives an exact width of 450; the width spec from the parent
        // plays no part.
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int width = (int) (height * ratio);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
