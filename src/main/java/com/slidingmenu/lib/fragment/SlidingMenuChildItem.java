package com.slidingmenu.lib.fragment;

/**
 * An item nested under a {@link SlidingMenuListParentItem}.
 */
public class SlidingMenuChildItem {

    public int id;

    public String text;

    public int icon;
}
