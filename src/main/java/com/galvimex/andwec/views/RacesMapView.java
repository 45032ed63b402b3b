/*
 * Places numbered, checkable race pins over a zoomable map image and keeps each pin on its spot as
 * the image is panned or zoomed. init adds the map view as child 0, and setData adds one pin per
 * race after it, tagging each pin with its RaceInfo. onLayout walks the non-map children in order
 * and pairs the n-th one with the n-th race in the list. Each matrix change of the map requests a
 * new layout, so pins are moved by onLayout, not by scrolling. A click unchecks the other pins,
 * checks the tapped one when selection is allowed, and reports the race to the hosting Context if
 * it implements OnRaceClickedListener.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.views.text.CheckableTextView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class RacesMapView extends ViewGroup {

    /**
     * Frame in which RaceInfo pin coordinates are given; adaptX and adaptY rescale from it to the
     * view.
     */
    public static final int IMAGE_WIDTH = 1920;
    public static final int IMAGE_HEIGHT = 1364;
    public static final String FORMAT = "%02d";

    protected PhotoView map;
    protected ArrayList<RaceInfo> mRacePins;
    /**
     * Width of the image at the measured height, set in onMeasure; adaptX scales against it.
     */
    protected float imageWidth;
    /**
     * Intrinsic width over height of the map drawable, fixed once in init.
     */
    protected float imageRatio;

    private boolean mCanSelectRace = true;

    public RacesMapView(Context context) {
        super(context);
        init();
    }

    public RacesMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RacesMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Matches by reference, not equality, so only the very RaceInfo object passed to setData is
     * checked and every other pin is unchecked; with selection disabled nothing changes.
     */
    public void setRaceSelected(RaceInfo race) {
        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);
            if (v.getTag() != null && v.getTag() instanceof RaceInfo) {
                final RaceInfo raceInfo = (RaceInfo) v.getTag();
                if (canSelectRace()) {
                    ((CheckableTextView) v).setChecked(raceInfo == race);
                }
            }
        }
    }

    private boolean canSelectRace() {
        return mCanSelectRace;
    }

    public void setCanSelectRace(boolean can) {
        mCanSelectRace = can;
    }

    public void setData(ArrayList<RaceInfo> races) {
        mRacePins = races;
        // Drops the pins of an earlier call. The map, added first in init, stays.
        removeViews(1, getChildCount() - 1);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < races.size(); i++) {
            final RaceInfo raceInfo = races.get(i);
            final View v = inflater.inflate(R.layout.item_map_race, this, false);
            if (v != null) {
                final TextView tv = (TextView) v.findViewById(R.id.name);
                // Labels are 1-based and zero-padded, so the first race shows "01" and the twelfth
                // "12".
                tv.setText(String.format(FORMAT, i + 1));
                // The first pin starts checked only where checkFirstItem holds, here on tablets.
                if (i == 0 && checkFirstItem()) {
                    ((CheckableTextView) tv).setChecked(true);
                }
                v.setTag(raceInfo);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int j = 0; j < getChildCount(); j++) {
                            final View childAt = getChildAt(j);
                            // Skips the clicked pin; every other checkable child loses its check
                            // even when selection is disabled, and the listener below still fires.
                            if (childAt != view && childAt instanceof CheckableTextView) {
                                ((CheckableTextView) childAt).setChecked(false);
                            }
                        }
                        if (canSelectRace()) {
                            ((CheckableTextView) view).setChecked(true);
                        }
                        final Context context = getContext();
                        // Without a Context implementing OnRaceClickedListener the click only
                        // changes the checks.
                        if (context instanceof OnRaceClickedListener) {
                            ((OnRaceClickedListener) context).onMapRaceClicked(raceInfo);
                        }
                    }
                });
                addView(v);
            }
        }
        invalidate();
    }

    protected boolean checkFirstItem() {
        return ActivityHelper.isTablet(getContext());
    }

    protected void init() {
        // Added before any pin so it sits at index 0, the one child setData keeps when clearing
        // pins.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.item_stadium_map, this, false);
        addView(v);
        map = (PhotoView) v.findViewById(R.id.map);
        // Each pan or zoom changes the matrix; the relayout reruns onLayout so pins follow the new
        // display rect.
        map.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                requestLayout();
            }
        });
        // Needs a drawable already set on the map by the layout; a 1920 by 1364 drawable gives
        // about 1.4076.
        imageRatio = map.getDrawable().getIntrinsicWidth() * 1.f / map.getDrawable().getIntrinsicHeight() * 1.f;
    }

    /**
     * Integer math, multiply before divide: y = 400 with a measured height of 682 gives 400 * 682
     * / 1364 = 200.
     */
    public int adaptY(int y) {
        return y * getMeasuredHeight() / IMAGE_HEIGHT;
    }

    /**
     * With imageWidth 960, x = 480 gives 480 * 960 / 1920 = 240.
     */
    public int adaptX(int x) {
        return (int) (x * imageWidth / (float) IMAGE_WIDTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMeasuredHeight on the next line returns the height stored by the previous
        // setMeasuredDimension, since this pass has not set one yet.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        imageWidth = getMeasuredHeight() * imageRatio;
        // Zooming out below 1 is reset here, so the image never shows smaller than its base fit.
        if (map.getScale() < 1) {
            map.setScale(1);
        }
        int widthSize;
        int heightSize;
        if (map != null) {
            widthSize = map.getMeasuredWidth();
            heightSize = map.getMeasuredHeight();
        } else {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        // The view takes the map's measured size, limited by the parent's specs.
        setMeasuredDimension(resolveSizeAndState(widthSize, widthMeasureSpec, 0),
                resolveSizeAndState(heightSize, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int r, int b) {
        int inx = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);
            // The map fills the whole view; every other child is treated as a pin.
            if (v.getId() == R.id.map) {
                v.layout(0, 0, r - left, b - top);
            } else {
                final RectF displayRect = map.getDisplayRect();
                // inx counts pins only, so the n-th pin child takes the n-th race; children beyond
                // the list are not laid out.
                if (inx < mRacePins.size()) {
                    final RaceInfo raceInfo = mRacePins.get(inx);
                    // Frame coordinates are rescaled to the view, multiplied by the zoom and
                    // offset from the image's shown top-left; adaptX 240 at scale 2 with
                    // displayRect.left -100 centers the pin at x 380.
                    final int displayY = (int) (adaptY(raceInfo.map_positions_android_y) * map.getScale());
                    final int displayX = (int) (adaptX(raceInfo.map_positions_android_x) * map.getScale());
                    v.layout((int) displayRect.left + displayX - v.getMeasuredWidth() / 2,
                            (int) displayRect.top + displayY - v.getMeasuredHeight() / 2,
                            (int) displayRect.left + displayX + v.getMeasuredWidth() / 2,
                            (int) displayRect.top + displayY + v.getMeasuredHeight() / 2);
                    inx++;
                }
            }
        }
    }

    public interface OnRaceClickedListener {
        void onMapRaceClicked(RaceInfo race);
    }
}
