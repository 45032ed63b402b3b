package com.galvimex.andwec.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tabs titled by the pager adapter's page titles, kept in step with the pager in both directions.
 */
public class TabPageIndicator extends TabLayout {

    private ViewPager mViewPager;

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The pager must already have its adapter, since the tabs are built from it.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        setupWithViewPager(viewPager);
    }

    /**
     * Moves the pager, which selects the matching tab. Needs setViewPager first.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }
}
