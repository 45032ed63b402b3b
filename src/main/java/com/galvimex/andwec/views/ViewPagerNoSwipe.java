/*
 * Disables user paging in a `ViewPager`: touch swipes are neither intercepted nor handled, and
 * left/right D-pad keys are refused. Pages therefore change only when code sets them.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * class to disable swipe/keys, etc
 */
public class ViewPagerNoSwipe extends ViewPager {
    public ViewPagerNoSwipe(Context context) {
        super(context);
    }

    public ViewPagerNoSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reports that no child can scroll horizontally, so the pager never defers to or tracks
        // child scrolling.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Returning false leaves these keys unhandled, so the pager's arrow-key page change never
        // runs; all other keys take the normal path.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }

        return super.dispatchKeyEvent(event);
    }
}
