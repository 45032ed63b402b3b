/*
 * Draws a divider drawable between RecyclerView items and reserves room for it, using the theme's
 * listDivider drawable. For a vertical list, getItemOffsets adds the divider's intrinsic height
 * below each item. For a horizontal list, it adds the intrinsic width to the right of each item.
 * onDraw then paints the divider into that gap for every child currently attached to the
 * RecyclerView.
 */
package com.galvimex.twitternetcolibv2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for RecycleView functionality
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(final Context context, final int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        // Goes through setOrientation so that an invalid value is rejected at construction.
        setOrientation(orientation);
    }

    public void setOrientation(final int orientation) {
        // Only 0 and 1 are accepted. Any other value throws and leaves the current orientation
        // unchanged.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    public void drawVertical(final Canvas c, final RecyclerView parent) {
        // The divider spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just past the child's bottom margin. For example, bottom 200,
            // bottomMargin 8 and intrinsic height 2 give bounds from top 208 to bottom 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(final Canvas c, final RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical on the other axis: the divider starts after the child's right
            // margin, is as wide as the drawable's intrinsic width and spans the padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            // The same offset is added after every item, including the last, so the drawn divider
            // always has space.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
