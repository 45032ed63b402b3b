/*
 * Menu row layout whose three flags each add a custom drawable state, so selector backgrounds can
 * style rows that are checked, expanded or on even positions. The adapter sets all three each time
 * it binds a row.
 */
package com.slidingmenu.lib.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.slidingmenu.lib.R;

/**
 * Menu row that adds checked, expanded and even drawable states.
 */
public class SlidingMenuItemView extends LinearLayout{

    private boolean isChecked = false, isExpanded = false, isEven = false;

    /**
     * These attributes must be declared in the library so that selector drawables can match them.
     */
    public static final int[] STATE_CHECKED = { R.attr.ribbon_state_checked };
    public static final int[] STATE_EXPANDED = { R.attr.ribbon_state_expanded };
    public static final int[] STATE_EVEN = { R.attr.ribbon_state_even };

    public SlidingMenuItemView(Context context) {
        super(context);
    }

    public SlidingMenuItemView(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    public SlidingMenuItemView(Context context, AttributeSet attribute, int defStyle) {
        super(context, attribute, defStyle);
    }


    public void setChecked(boolean isChecked) {
        // The drawable state is refreshed only when the flag actually changes, which avoids extra
        // redraws when rows are rebound.
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
            refreshDrawableState();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setExpanded(boolean isExpanded) {
        if (this.isExpanded != isExpanded) {
            this.isExpanded = isExpanded;
            refreshDrawableState();
        }
    }

    public void setEven(boolean isEven) {
        if (this.isEven != isEven) {
            this.isEven = isEven;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Extra slots are reserved so mergeDrawableStates has room to append up to three custom
        // states after the standard ones.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 32);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        if (isEven) {
            mergeDrawableStates(drawableState, STATE_EVEN);
        }
        if (isExpanded) {
            mergeDrawableStates(drawableState, STATE_EXPANDED);
        }
        return drawableState;
    }

}
