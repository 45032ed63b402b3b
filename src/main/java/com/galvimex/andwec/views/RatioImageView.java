/*
 * Image view whose height follows its width through a width-to-height ratio read from XML, falling
 * back to normal measuring when no positive ratio is set.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvimex.andwec.R;

public class RatioImageView extends AppCompatImageView {

    /**
     * Width divided by height; zero or less means no ratio is applied. Being public, it can be set
     * directly and takes effect on the next measure.
     */
    public float ratio;

    public RatioImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.FullWidthImageView);
            final float ratio = a.getFloat(0, -1);
            // At construction the field is still 0, so it is set only when the attribute gives a
            // value other than -1.
            if (this.ratio == -1 || ratio != -1) {
                this.ratio = ratio;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width 400 with ratio 2 gives an exact height of 200.
        final int height = (int) (width / ratio);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
