/*
 * Animates race pages in a ViewPager so that the page passing through a focus slot looks enlarged.
 * transformPage derives bigMovement, a value from 0 to 1 that says how near the page is to the big
 * slot. That value drives vertical shifts, the car image scale and an alpha crossfade between
 * small and big views. Slot positions are fractions of the page width, fixed in the constructor:
 * five slots with full pack, three otherwise.
 */
package com.galvimex.andwec;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RacesFocusPageTransformer implements ViewPager.PageTransformer {

    private float widthOfItem;
    private float bigPrevItemPosition;
    private float bigItemPosition;
    private float bigNextItemPosition;

    public RacesFocusPageTransformer(boolean enableFullPack) {

        // Full pack gives width 0.2, prev 0.2, big 0.4 and next 0.6; otherwise width 1/3, prev 0,
        // big 1/3 and next 2/3.
        widthOfItem = 1.f/(enableFullPack ? 5 : 3);
        bigPrevItemPosition = 1 * (enableFullPack ? 1 : 0) * widthOfItem;
        bigItemPosition = (enableFullPack ? 2 : 1) * widthOfItem;
        bigNextItemPosition = (enableFullPack ? 3 : 2) * widthOfItem;
    }

    public float getBigItemPosition() {
        return bigItemPosition;
    }

    @Override
    public void transformPage(View page, float position) {

        View behindLeader = page.findViewById(R.id.behind_leader);
        View gap = page.findViewById(R.id.gap);
        View smallContainer = page.findViewById(R.id.small_container);
        View bigContainer = page.findViewById(R.id.big_container);
        View carImage = page.findViewById(R.id.car_image);
        View category = page.findViewById(R.id.category);

        float bigMovement;

        // Rises linearly from 0 at prev to 1 at big, then falls back to 0 at next. With full pack,
        // position 0.3 gives (0.3-0.2)/0.2 = 0.5 and position 0.5 gives (0.6-0.5)/0.2 = 0.5. A
        // position exactly at next takes the first branch and gives 0.
        if (position <= bigPrevItemPosition || position > bigNextItemPosition) {
            bigMovement = 0;
        } else if (position > bigPrevItemPosition && position <= bigItemPosition) {
            bigMovement = (position - bigPrevItemPosition) / widthOfItem;
        } else if (position > bigItemPosition && position < bigNextItemPosition) {
            bigMovement = (bigNextItemPosition - position) / widthOfItem;
        } else {
            bigMovement = 0;
        }

        int maxShiftValue = pixelsFromDp(20);
        int smallItemMaxShift = pixelsFromDp(10);
        int categoryMaxShift = pixelsFromDp(10);
        if (carImage != null) {
            carImage.setTranslationY(smallItemMaxShift * (1.f - bigMovement));
            // Scale runs from 0.8 at bigMovement 0 to 1 at bigMovement 1; e.g. 0.5 gives
            // 0.2*0.5+0.8 = 0.9.
            float scale = (1.f - SMALL_CAR_SCALE) *  bigMovement + SMALL_CAR_SCALE;
            carImage.setScaleX(scale);
            carImage.setScaleY(scale);
        }

        setTranslationY(gap, maxShiftValue * (1.f - bigMovement));
        setTranslationY(smallContainer, smallItemMaxShift * (1.f - bigMovement));
        setTranslationY(category, -categoryMaxShift * (1.f - bigMovement));

        // Big views show only above bigMovement 0.5 and the small container only below it. At 0.75
        // big alpha is 0.5 and small is 0; at exactly 0.5 both are 0.
        float smallItems = Math.max(0, bigMovement * 2 - 1.f);
        float bigItem = Math.max(0, 1 - bigMovement * 2);
        setElementAlpha(behindLeader, smallItems);
        setElementAlpha(bigContainer, smallItems);
        setElementAlpha(smallContainer, bigItem);
    }

    private void setElementAlpha(View v, float alpha) {
        if (v != null) {
            v.setAlpha(alpha);
        }
    }

    private void setTranslationY(View v, float y) {
        if (v != null) {
            v.setTranslationY(y);
        }
    }

    /**
     * Uses system display metrics and truncates to int.
     */
    private int pixelsFromDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static final float SMALL_CAR_SCALE = 0.8f;

}
