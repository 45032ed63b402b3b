/*
 * Adds a checked drawable state on top of the even state of EvenRelativeLayout, so one selector
 * can style both. setChecked stores the flag and rebuilds the drawable state through
 * onCreateDrawableState.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andwec.R;

/**
 * An {@link EvenRelativeLayout} that can also be checked; it then adds the utils_state_checked
 * drawable state.
 */
public class CheckableEvenRelativeLayout extends EvenRelativeLayout {

    private static final int[] STATE_CHECKED = { R.attr.utils_state_checked };

    private boolean isChecked = false;

    public CheckableEvenRelativeLayout(Context context) {
        super(context);
    }

    public CheckableEvenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableEvenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean isChecked) {
        // Refreshing only on a real change avoids rebuilding the drawable state when the same
        // value is set again.
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
            refreshDrawableState();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One slot is reserved here and the parent reserves one more for its even state, so both
        // states fit in the merged array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        return drawableState;
    }
}
