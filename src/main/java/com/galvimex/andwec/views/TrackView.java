/*
 * Draws live car positions over a race-track image. The track bitmap and an SVG of the route are
 * both loaded from app-private files in `init`. Each time the view's size changes,
 * `getPathsForViewport` renders the SVG into a capturing canvas, so its paths come out already
 * scaled to view pixels. The first captured path becomes the stands path, and the rest become
 * sectors indexed by `CarPosition.current_sector`. `onDraw` and `onTouchEvent` place each car at a
 * point along its path; touches pick a car, which is highlighted and reported to the listener.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.caverock.androidsvg.SVG;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.OnCarSelectedListener;
import com.galvimex.andwec.bo.CarPosition;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.fragments.TrackFragment;
import com.galvimex.andwec.track.SvgPath;
import com.galvimex.andwec.workers.CopyWorker;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TrackView extends AppCompatImageView {

    public static final String FORMAT = "%02d";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCircleExt = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintRace = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Holds at most one entry per car number when filled through `updateTrackPosition`;
     * `addTrackPosition` appends without checking for duplicates.
     */
    private ArrayList<CarPosition> mPositions = new ArrayList<CarPosition>();
    /**
     * Category ids whose cars are hidden, plus possibly `TrackFragment.FAVORITE_FILTER`;
     * `canDisplayCar` reads it on every draw and touch.
     */
    private HashSet<String> mFiltersToNotDisplay = new HashSet<>();
    private float mCircleRadius;
    private float mCircleRadiusExt;
    /**
     * Car number drawn highlighted; -1 means none is selected.
     */
    private int mCarNumberSelected = -1;
    /**
     * Car number hit by the current `ACTION_DOWN`, kept until up, cancel or outside; -1 when no
     * press is in progress.
     */
    private int mCarNumberPressed = -1;
    /**
     * Scratch outputs for `PathMeasure.getPosTan`, reused so drawing and hit-testing don't
     * allocate per car.
     */
    private float[] pos = new float[2];
    private float[] tan = new float[2];
    private Rect mRect = new Rect();
    /**
     * Sector paths in view coordinates, rebuilt by `onSizeChanged`; a car's `current_sector` must
     * be below its size to be shown.
     */
    private List<SvgPath> mPaths = new ArrayList<>();
    private OnCarSelectedListener mListener;
    private SvgPath mStandsPath;
    private SVG mSvg;

    public TrackView(Context context) {
        super(context);
        init(context);
    }

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnCarSelectedListener(OnCarSelectedListener listener) {
        mListener = listener;
    }

    public void setCarNumberSelected(int carNumber) {
        mCarNumberSelected = carNumber;
    }

    /**
     * Filter changes take effect immediately because `invalidate` forces a redraw with the new
     * set.
     */
    public void addFilter(String filter) {
        mFiltersToNotDisplay.add(filter);
        invalidate();
    }

    public void removeFilter(String filter) {
        mFiltersToNotDisplay.remove(filter);
        invalidate();
    }

    public void removeFilters() {
        mFiltersToNotDisplay.clear();
        invalidate();
    }

    private void init(Context context) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setColor(Color.RED);
        mPaintCircleExt.setStyle(Paint.Style.STROKE);
        mPaintCircleExt.setColor(Color.WHITE);
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTypeface(MelsazaApplication.getBoldItalique(context));
        mPaintRace.setStyle(Paint.Style.STROKE);
        mPaintRace.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        final Init initContent = MelsazaApplication.getInit(context);
        // If the file is missing or the SVG fails to parse, only a warning is logged and `mSvg`
        // stays null, so no track paths and no cars are drawn.
        try (final FileInputStream file = getContext().openFileInput(CopyWorker.getFileName(initContent.race.live_timing_path_image_android_url))) {
            mSvg = SVG.getFromInputStream(file);
        } catch (Exception e) {
            Log.w("TrackView", "can't parse svg because of: ", e);
        }
        Resources res = context.getResources();
        mPaintText.setTextSize(res.getDimension(R.dimen.track_view_numbers));

        mCircleRadius = res.getDimension(R.dimen.track_view_circle_size);
        mCircleRadiusExt = res.getDimension(R.dimen.track_view_circle_ext_size);
        mPaintCircleExt.setStrokeWidth(res.getDimension(R.dimen.track_view_circle_ext_width));

        // `FIT_CENTER` scales the bitmap uniformly and centres it, which is the same fit
        // `getPathsForViewport` applies to the SVG view box.
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        try (FileInputStream file = getContext().openFileInput(CopyWorker.getFileName(initContent.race.live_timing_image_android_url))) {
            setImageBitmap(BitmapFactory.decodeStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRaceColor(int color) {
        mPaintRace.setColor(color);
    }

    public void resetPositions() {
        mPositions.clear();
    }

    public void addTrackPosition(CarPosition position) {
        mPositions.add(position);
    }

    /**
     * Matches on `car_number`: an existing entry is updated in place, otherwise the position is
     * appended, so repeated updates don't create duplicates.
     */
    public void updateTrackPosition(CarPosition position) {
        boolean newCar = true;
        for (CarPosition carPosition : mPositions) {
            if (carPosition.car_number == position.car_number) {
                carPosition.update(position);
                newCar = false;
                break;
            }
        }
        if (newCar) {
            addTrackPosition(position);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Path coordinates depend on the view size, so they must be recomputed here before any car
        // can be placed.
        mPaths = getPathsForViewport(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Draws the whole route dashed (10 on, 5 off) in the race colour beneath the cars.
        for (final SvgPath svgPath : mPaths) {
            canvas.drawPath(svgPath.path, mPaintRace);
        }

        if (mPositions != null && mPositions.size() != 0) {
            for (CarPosition carPosition : mPositions) {
                // Skips cars whose sector has no captured path, cars filtered out, and retired
                // cars.
                if (mPaths != null && mPaths.size() > carPosition.current_sector && canDisplayCar(carPosition) && !carPosition.isRetired()) {
                    if (carPosition.isInStand()) {
                        // Cars in the stands are spread along the stands path by car number, so
                        // car 25 sits at 25% of that path's length.
                        mStandsPath.pathMeasure.getPosTan(carPosition.car_number / 100.f * mStandsPath.length, pos, tan);
                    } else {
                        SvgPath svgPath = mPaths.get(carPosition.current_sector);
                        // The sector fraction times the sector length gives the distance along the
                        // path; for example, 0.5 on a 300 px sector puts the car 150 px from the
                        // sector start.
                        svgPath.pathMeasure.getPosTan(carPosition.getSectorPercent() * svgPath.length, pos, tan);
                    }

                    // A selected or pressed car gets a white disc with a white outer ring, and its
                    // number is drawn in the category colour; other cars get a category-coloured
                    // disc with a white number.
                    if (carPosition.car_number == mCarNumberSelected || carPosition.car_number == mCarNumberPressed) {
                        mPaintCircle.setColor(Color.WHITE);
                        canvas.drawCircle(pos[0], pos[1], mCircleRadius, mPaintCircle);
                        canvas.drawCircle(pos[0], pos[1], mCircleRadiusExt, mPaintCircleExt);
                        final String val = carPosition.getCarNumber();
                        final float textWidth = mPaintText.measureText(val);
                        mPaintText.getTextBounds(val, 0, val.length(), mRect);
                        final float textHeight = mRect.height();
                        mPaintText.setColor(carPosition.category.getColor());
                        // Centres the number: x is shifted left by half its width, and the
                        // baseline is moved down by half its measured height.
                        canvas.drawText(val, pos[0] - textWidth / 2, pos[1] + textHeight / 2, mPaintText);
                    } else {
                        mPaintCircle.setColor(carPosition.category.getColor());
                        canvas.drawCircle(pos[0], pos[1], mCircleRadius, mPaintCircle);
                        final String val = carPosition.getCarNumber();
                        final float textWidth = mPaintText.measureText(val);
                        mPaintText.getTextBounds(val, 0, val.length(), mRect);
                        final float textHeight = mRect.height();
                        mPaintText.setColor(Color.WHITE);
                        canvas.drawText(val, pos[0] - textWidth / 2, pos[1] + textHeight / 2, mPaintText);
                    }
                }
            }
        }

        canvas.restore();

        // Requests another frame at the end of every draw, so the view keeps redrawing
        // continuously.
        invalidate();
    }

    private boolean canDisplayCar(CarPosition carPosition) {
        // A car is shown if its category isn't filtered, or if it is a favourite while the
        // favourite filter is off. For example, with its category hidden but `FAVORITE_FILTER` not
        // in the set, a favourite car still appears.
        return carPosition != null && carPosition.category != null && (!mFiltersToNotDisplay.contains(carPosition.category.id) ||
                (!mFiltersToNotDisplay.contains(TrackFragment.FAVORITE_FILTER) && carPosition.isFavorite));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            if (mPositions != null && mPositions.size() != 0) {
                for (CarPosition carPosition : mPositions) {
                    // Repeats `onDraw`'s placement exactly so the hit test matches where each car
                    // is drawn.
                    if (mPaths != null && mPaths.size() > carPosition.current_sector && canDisplayCar(carPosition) && !carPosition.isRetired()) {
                        if (carPosition.isInStand()) {
                            mStandsPath.pathMeasure.getPosTan(carPosition.car_number / 100.f * mStandsPath.length, pos, tan);
                        } else {
                            SvgPath svgPath = mPaths.get(carPosition.current_sector);
                            svgPath.pathMeasure.getPosTan(carPosition.getSectorPercent() * svgPath.length, pos, tan);
                        }

                        // The hit area is a square of side `2 × mCircleRadius` around the car's
                        // centre. The loop doesn't stop at the first match, so the last matching
                        // car in the list wins.
                        if (x < pos[0] + mCircleRadius && x > pos[0] - mCircleRadius &&
                                y < pos[1] + mCircleRadius && y > pos[1] - mCircleRadius) {
                            mCarNumberPressed = carPosition.car_number;
                        }
                    }
                }
            }
            // Consuming the down event only when a car was hit is what makes the matching
            // `ACTION_UP` arrive here; other touches fall through to the default handling.
            if (mCarNumberPressed != -1) {
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mCarNumberPressed = -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            mCarNumberPressed = -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mCarNumberPressed != -1) {
                // Selection is committed only on release, then the listener is told and the press
                // state is cleared.
                setCarNumberSelected(mCarNumberPressed);
                if (mListener != null) {
                    mListener.onCarSelected(mCarNumberPressed);
                }
                mCarNumberPressed = -1;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clears and refills `mPaths` in place and returns that same list. It returns it empty when
     * there is no SVG or its view box is missing or empty.
     */
    public List<SvgPath> getPathsForViewport(int width, int height) {
        mPaths.clear();
        mStandsPath = null;

        // Collects the SVG paths (already transformed) instead of drawing them;
        // the first path is the stands path, the following ones are the sectors.
        Canvas canvas = new Canvas() {
            private final Matrix mMatrix = new Matrix();

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                Path dst = new Path();
                // Reads this canvas's current matrix, which includes the centring translate and
                // any transforms from the SVG itself, and bakes it into a copy of the path.
                getMatrix(mMatrix);
                path.transform(mMatrix, dst);
                final SvgPath svgPath = new SvgPath(dst, new Paint(mPaint));
                if (mStandsPath == null) {
                    mStandsPath = svgPath;
                } else {
                    mPaths.add(svgPath);
                }
            }
        };

        if (mSvg != null) {
            // TODO could be improved because of may crash on certain cases :)
            RectF rectF;
            try {
                // An `IllegalArgumentException` here is treated like a missing view box, and an
                // empty list is returned.
                rectF = mSvg.getDocumentViewBox();
            } catch (IllegalArgumentException e) {
                rectF = new RectF();
            }
            if (rectF == null || rectF.isEmpty()) {
                return mPaths;
            }
            // Uniform fit: with a 1000×500 view and a 200×200 view box, the scale is `min(5, 2.5)
            // = 2.5`. The drawn size is then 500×500, centred by translating (250, 0).
            float scale = Math.min(width / rectF.width(), height / rectF.height());
            canvas.translate((width - rectF.width() * scale) / 2, (height - rectF.height() * scale) / 2);
            float actualWidth = rectF.width() * scale;
            float actualHeight = rectF.height() * scale;
            try {
                // Sizing the document to the fitted size makes the renderer emit paths in view
                // pixels, so `drawPath` above receives them ready to use.
                mSvg.setDocumentWidth(actualWidth);
                mSvg.setDocumentHeight(actualHeight);
                mSvg.renderToCanvas(canvas);
            } catch (IllegalArgumentException e) {
                // to prevent crash to happen if android svg library can't work properly :)
            }
        }

        return mPaths;
    }
}
