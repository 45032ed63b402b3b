/*
 * Plays view animations loaded from anim resources and ties them to visibility: enter animations
 * make the view VISIBLE when they start, exit animations set it GONE when they end. Each run goes
 * through the one private animate method. It wraps the caller's optional listener in a listener
 * that switches the view to a hardware layer for the duration and restores the previous layer type
 * afterwards.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galvimex.andwec.R;

public final class AnimationHelper {


    /**
     * Saves the view's layer type at start and restores it at end; the saved value lives in this
     * instance, so one listener serves one animation run.
     */
    private static class LayerEnablingAnimatorListener implements Animation.AnimationListener {
        private final View mTargetView;
        private int mLayerType;

        public LayerEnablingAnimatorListener(View mTargetView) {
            this.mTargetView = mTargetView;
        }


        public View getTargetView() {
            return mTargetView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The layer type must be read before switching to hardware, or onAnimationEnd would
            // restore hardware instead of the prior type.
            mLayerType = mTargetView.getLayerType();
            mTargetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mTargetView.setLayerType(mLayerType, null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    private AnimationHelper() {
    }

    /**
     * Mode flags compared by equality in animate; any other value changes no visibility.
     */
    public static final int DISPLAY_VIEW_ON_START = 2;
    public static final int HIDE_VIEW_ON_END = 1;

    public static void enterFromTop(Context context, final View view, Animation.AnimationListener listener) {
        animate(context, view, R.anim.enter_from_top, DISPLAY_VIEW_ON_START, listener);
    }

    public static void exitToBottom(Context context, final View view, Animation.AnimationListener listener) {
        animate(context, view, R.anim.exit_to_bottom, HIDE_VIEW_ON_END, listener);
    }

    public static void enterFromBottom(Context context, final View view, Animation.AnimationListener listener) {
        animate(context, view, R.anim.enter_from_bottom, DISPLAY_VIEW_ON_START, listener);
    }

    public static void exitToTop(Context context, final View view, Animation.AnimationListener listener) {
        animate(context, view, R.anim.exit_to_top, HIDE_VIEW_ON_END, listener);
    }

    public static void enterFromLeft(Context context, final View view, Animation.AnimationListener listener) {
        animate(context, view, R.anim.enter_from_left, DISPLAY_VIEW_ON_START, listener);
    }

    public static void exitToLeft(Context context, final View view, Animation.AnimationListener listener) {
        animate(context, view, R.anim.exit_to_left, HIDE_VIEW_ON_END, listener);
    }

    public static void enterFromRight(Context context, final View view, Animation.AnimationListener listener) {
        animate(context, view, R.anim.enter_from_right, DISPLAY_VIEW_ON_START, listener);
    }

    public static void exitToRight(Context context, final View view, Animation.AnimationListener listener) {
        animate(context, view, R.anim.exit_to_right, HIDE_VIEW_ON_END, listener);
    }

    private static void animate(Context context, final View view, int aniRes, final int mode, final Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, aniRes);
        // The animation is attached to the view here and then started explicitly below.
        view.setAnimation(animation);
        animation.setAnimationListener(new LayerEnablingAnimatorListener(view) {

            @Override
            public void onAnimationStart(Animation animation) {
                // The layer switch happens first, then the caller's listener, then the visibility
                // change, so a caller's onAnimationStart for an enter animation still sees the old
                // visibility.
                super.onAnimationStart(animation);
                // A null listener is allowed, in which case only the layer and visibility handling
                // run.
                if (listener != null)
                    listener.onAnimationStart(animation);
                if (mode == DISPLAY_VIEW_ON_START) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layer type is restored before the caller is told, and GONE is applied only
                // after the caller's onAnimationEnd returns.
                super.onAnimationEnd(animation);
                if (listener != null)
                    listener.onAnimationEnd(animation);
                if (mode == HIDE_VIEW_ON_END) {
                    view.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                super.onAnimationRepeat(animation);
                if (listener != null)
                    listener.onAnimationRepeat(animation);
            }
        });

        animation.start();
    }
}
