// Stand-in for MaterialShowcaseView: a one-time hint over the screen that rings a target view and shows a text; a singleUse id is remembered in SharedPreferences.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS = "material_showcaseview_prefs";

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private boolean mDismissOnTouch;
    private String mSingleUseId;

    private MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xCC000000);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTarget != null && mTarget.getWidth() > 0) {
            int[] target = new int[2];
            int[] self = new int[2];
            mTarget.getLocationInWindow(target);
            getLocationInWindow(self);
            // The target is ringed with a white stroke over the dim background, whereas the
            // library cuts the background away around the target so it shows through.
            canvas.drawCircle(target[0] - self[0] + mTarget.getWidth() / 2f, target[1] - self[1] + mTarget.getHeight() / 2f,
                    Math.max(mTarget.getWidth(), mTarget.getHeight()) * 0.75f, mRingPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Removal is immediate here, with none of the library's fade-out animation.
        if (mDismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return true;
    }

    public static class Builder {
        private final Activity mActivity;
        private final MaterialShowcaseView mView;
        private final TextView mText;
        private int mDelay;

        public Builder(Activity activity) {
            mActivity = activity;
            mView = new MaterialShowcaseView(activity);
            mText = new TextView(activity);
            mText.setTextColor(Color.WHITE);
            mText.setGravity(Gravity.CENTER);
            mView.addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        public Builder setTarget(View target) {
            mView.mTarget = target;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            mView.mDismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setContentText(String text) {
            mText.setText(text);
            return this;
        }

        public Builder setDelay(int delayMillis) {
            mDelay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            mView.mSingleUseId = showcaseId;
            return this;
        }

        /**
         * After the delay the hint covers the activity's window, unless its singleUse id was
         * already shown.
         */
        public MaterialShowcaseView show() {
            final SharedPreferences prefs = mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            final String id = mView.mSingleUseId;
            if (id != null && prefs.getBoolean(id, false)) {
                return mView;
            }
            mActivity.getWindow().getDecorView().postDelayed(() -> {
                if (!mActivity.isFinishing()) {
                    if (id != null) {
                        prefs.edit().putBoolean(id, true).apply();
                    }
                    ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mView,
                            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }, mDelay);
            return mView;
        }
    }
}
