/*
 * Exposes an even flag as the utils_state_even drawable state. setEven changes the flag, and
 * refreshDrawableState makes the framework call onCreateDrawableState, which appends the state
 * when the flag is set.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galvimex.andwec.R;

/**
 * A row layout that adds the utils_state_even drawable state, so a selector background can
 * stripe alternate rows.
 */
public class EvenRelativeLayout extends RelativeLayout {

    private static final int[] STATE_EVEN = { R.attr.utils_state_even };

    private boolean isEven = false;

    public EvenRelativeLayout(Context context) {
        super(context);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEven(boolean isEven) {
        if (this.isEven != isEven) {
            this.isEven = isEven;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot is needed because mergeDrawableStates writes into the array's free space;
        // without it the even state would not fit. A false flag leaves the slot unused.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isEven) {
            mergeDrawableStates(drawableState, STATE_EVEN);
        }
        return drawableState;
    }
}
