/*
 * ViewPager whose swipe paging can be switched off with setDisableTouch. While the flag is set,
 * both interception and touch handling return false, so the pager neither steals nor consumes
 * gestures. The flag starts false, which keeps normal swiping.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    private boolean mDisableTouch = false;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mDisableTouch) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mDisableTouch) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    public void setDisableTouch(boolean disableTouch) {
        mDisableTouch = disableTouch;
    }
}
