/*
 * Draws a colour swatch that fills its whole area when selected and only its right quarter
 * otherwise. A single fill paint is used, whose colour callers set with setColor().
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CheckableCategoryView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only this flag drives drawing, because setSelected() does not call the superclass.
     */
    private boolean isSelected = false;

    public CheckableCategoryView(Context context) {
        super(context);
        init();
    }

    public CheckableCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Does not invalidate, so a new colour shows only on the next redraw.
     */
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // Redraws only when the state actually changes.
        if (isSelected != selected) {
            isSelected = selected;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected) {
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
        } else {
            // Example: at a width of 100, the unselected bar spans x = 75 to 100.
            canvas.drawRect(getMeasuredWidth() * 3 / 4.0F, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
        }
    }
}
