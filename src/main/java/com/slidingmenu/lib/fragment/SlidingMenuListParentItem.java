/*
 * Holds one top-level menu entry's id, text and icon resource id, plus child entries in a list
 * created on the first addItem.
 */
package com.slidingmenu.lib.fragment;

import java.util.ArrayList;

public class SlidingMenuListParentItem {

    public int id;

    public String text;

    public int icon;

    public ArrayList<SlidingMenuChildItem> mChilds;

    public void addItem(SlidingMenuChildItem item) {
        if (mChilds == null) {
            mChilds = new ArrayList<SlidingMenuChildItem>();
        }
        mChilds.add(item);
    }
}
