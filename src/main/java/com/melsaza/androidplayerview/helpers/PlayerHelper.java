/*
 * Ties a player view to one activity's lifecycle, and switches it in and out of fullscreen on
 * device rotation, on the back key and on a broadcast action. The constructor registers an
 * application-wide lifecycle callback that forwards resume, pause and destroy events to onResume,
 * onPause and onDestroy, which ignore every activity but the one given. The host must call
 * onCreate, which attaches the anchor and, unless rotation is disabled, locks portrait and builds
 * the orientation listener that onResume enables. With rotation enabled, toggleFullscreen only
 * requests a screen orientation, and the view is updated when the host forwards the change to
 * onConfigurationChanged. With rotation disabled, it updates the view and action bar directly.
 */
package com.melsaza.androidplayerview.helpers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melsaza.androidplayerview.abstracts.PlayerViewInterface;

public class PlayerHelper {
    private static final String TAG = PlayerHelper.class.getSimpleName();

    /**
     * Tolerance in degrees around each axis: with 10, landscape is 80–100 or 260–280, and portrait
     * is 350–360, 0–10 or 170–190.
     */
    private static final int THRESHOLD = 10; //checking orientation accuracy

    private Activity mActivity;
    private PlayerViewInterface mPlayerViewInterface;
    private View mPlayerAnchor;
    /**
     * Created only by onCreate while rotation is enabled, and null otherwise; every use checks for
     * null.
     */
    private OrientationEventListener myOrientationEventListener;
    /**
     * Holds the axis of the first near-axis reading, which is the baseline for detecting a turn;
     * both are false when no baseline is held.
     */
    private boolean mIsPortrait = false;
    private boolean mIsLandscape = false;
    private boolean mDisableRotation = false;
    private InternalLifecycleListener mInternalLifeCycleListener;
    private ToggleFullscreenListener mListener;

    /**
     * Registered in onResume and unregistered in onPause, so the fullscreen action is only handled
     * while the activity is resumed.
     */
    private BroadcastReceiver fullscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FULLSCREEN_CLICKED_ACTION")) {
                toggleFullscreen();
            }
        }
    };

    public PlayerHelper(Activity activity, PlayerViewInterface pvi, View playerAnchor) {
        this.mActivity = activity;
        this.mPlayerViewInterface = pvi;
        this.mPlayerAnchor = playerAnchor;
        initActivityLifeCycleCallback();
    }

    /**
     * The base constructor does not read these two fields, so setting them after chaining to it is
     * enough.
     */
    public PlayerHelper(Activity activity, PlayerViewInterface pvi, View playerAnchor, boolean disableRotation,
            ToggleFullscreenListener listener){
        this(activity, pvi, playerAnchor);
        this.mDisableRotation = disableRotation;
        this.mListener = listener;
    }

    private void initActivityLifeCycleCallback() {
        mInternalLifeCycleListener = new InternalLifecycleListener();

        // Registered on the Application, so callbacks arrive for every activity; hence the
        // identity checks in onResume, onPause and onDestroy.
        mActivity.getApplication().registerActivityLifecycleCallbacks(mInternalLifeCycleListener);
    }

    public void onCreate() {

        if(mPlayerAnchor != null){
            mPlayerViewInterface.setAnchorView(mPlayerAnchor);
        }

        if (!mDisableRotation) {
            // Portrait is locked so that the sensor listener below, not the system, decides when
            // to go fullscreen.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // OrientationEventListener - listens orientation change.
            // sets mIsLandscape, mIsPortrait.
            myOrientationEventListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int i) {
                    // With no baseline, the reading is classed as portrait or landscape; a reading
                    // in neither band, such as 45 or the unknown value -1, leaves both false.
                    if (!mIsPortrait && !mIsLandscape) {
                        mIsPortrait = isPortrait(i);
                        if (!mIsPortrait) {
                            mIsLandscape = isLandscape(i);
                        }
                    } else if ((mIsPortrait && isLandscape(i)) ||
                            (mIsLandscape && isPortrait(i))) {
                        if (mActivity == null) {
                            this.disable();
                            return;
                        }

                        // Toggles only when the view's fullscreen state disagrees with the new
                        // axis, so landscape while already fullscreen does nothing.
                        if ((isLandscape(i) && !mPlayerViewInterface.isFullscreen()) ||
                                (isPortrait(i) && mPlayerViewInterface.isFullscreen())) {
                            toggleFullscreen();
                        }

                        // Clears the baseline so that the next reading starts a new one rather
                        // than comparing against the old axis.
                        mIsPortrait = mIsLandscape = false;

                    }
                }
            };
        }
    }

    public void onResume(Activity activity) {
        if (activity == mActivity) {
            // The listener is enabled only if the sensor can report orientation and the activity
            // has a specific requested orientation.
            if (!mDisableRotation && myOrientationEventListener != null
                    && myOrientationEventListener.canDetectOrientation()
                    && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                myOrientationEventListener.enable();
            }
            mActivity.registerReceiver(fullscreenReceiver, new IntentFilter("FULLSCREEN_CLICKED_ACTION"));
        }
    }

    public void onPause(Activity activity) {
        if (activity == mActivity) {
            if (!mDisableRotation && this.myOrientationEventListener != null) {
                this.myOrientationEventListener.disable();
            }

            if(mPlayerViewInterface != null ) {
                mPlayerViewInterface.pause();
            }

            // Unregistering a receiver that is not registered throws; the error is logged so that
            // pausing continues.
            try {
                mActivity.unregisterReceiver(fullscreenReceiver);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (activity == mActivity && mPlayerViewInterface != null) {
            // The view is torn down first; then the lifecycle callback is removed so this helper
            // stops receiving events.
            mPlayerViewInterface.onDestroy();
            mPlayerViewInterface.release();
            if (mActivity !=null ) mActivity.getApplication().unregisterActivityLifecycleCallbacks(mInternalLifeCycleListener);
        }
    }

    /**
     * Returns true when the back press was used to leave fullscreen, telling the caller to skip
     * its default back handling.
     */
    public boolean onBackPressed() {
        if (mPlayerViewInterface != null && mPlayerViewInterface.isFullscreen()) {
            toggleFullscreen();
            return true;
        }
        return false;
    }

    /**
     * The host activity must forward configuration changes here; nothing happens while rotation is
     * disabled.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        changeConfiguration(newConfig.orientation);
    }

    /**
     * The new anchor is only stored; it is applied on the next onCreate or when fullscreen is
     * left.
     */
    public void setPlayerAnchor(View playerAnchor){
        this.mPlayerAnchor = playerAnchor;
    }

    private void toggleFullscreen() {
        if (!mDisableRotation) {
            // The view's toggleFullscreen returns the new state, where true means fullscreen; the
            // requested orientation then triggers a configuration change that changeConfiguration
            // handles.
            if (mPlayerViewInterface.toggleFullscreen()) {
                if(mListener != null ) mListener.toggleFullscreen(true);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if(mListener != null ) mListener.toggleFullscreen(false);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The listener is re-enabled after forcing an orientation so that rotating the device
            // back can switch again.
            if (myOrientationEventListener != null) myOrientationEventListener.enable();
        } else {
            // With rotation disabled no orientation change occurs, so the action bar, fullscreen
            // flag and anchor are updated here.
            if (mPlayerViewInterface.toggleFullscreen()) {
                if(mListener != null ) mListener.toggleFullscreen(true);
                displayActionBar(false);
                mPlayerViewInterface.setFullscreen();
                mPlayerViewInterface.removeAnchorView();
            } else {
                if(mListener != null ) mListener.toggleFullscreen(false);
                displayActionBar(true);
                mPlayerViewInterface.setNotFullscreen();
                if(mPlayerAnchor != null) {
                    mPlayerViewInterface.setAnchorView(mPlayerAnchor);
                }
            }
        }
    }

    /**
     * Uses the support action bar for AppCompatActivity and the framework action bar otherwise; it
     * does nothing if the activity has no action bar.
     */
    private void displayActionBar(boolean show) {
        if (mActivity != null) {
            if (mActivity instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) mActivity;
                if (activity.getSupportActionBar() != null) {
                    if (show) {
                        activity.getSupportActionBar().show();
                    } else {
                        activity.getSupportActionBar().hide();
                    }
                }
            } else {
                ActionBar actionBar = mActivity.getActionBar();
                if (actionBar != null) {
                    if (show) {
                        actionBar.show();
                    } else {
                        actionBar.hide();
                    }
                }
            }
        }
    }

    private static boolean isLandscape(int orientation) {
        return (orientation >= (90 - THRESHOLD) && orientation <= (90 + THRESHOLD))
                || (orientation >= 270 - THRESHOLD && orientation <= 270 + THRESHOLD);
    }

    private static boolean isPortrait(int orientation) {
        // Covers both sides of 0 and 360 as well as upside-down portrait around 180.
        return (orientation >= (360 - THRESHOLD) && orientation <= 360)
                || (orientation >= 0 && orientation <= THRESHOLD)
                || (orientation >= 180 - THRESHOLD && orientation <= 180 + THRESHOLD);
    }

    private void changeConfiguration(int orientation) {
        if(!mDisableRotation) {
            // Orientation values other than landscape and portrait, such as undefined, leave the
            // view unchanged.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(mListener != null ) mListener.toggleFullscreen(true);
                displayActionBar(false);
                mPlayerViewInterface.setFullscreen();
                mPlayerViewInterface.removeAnchorView();
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(mListener != null ) mListener.toggleFullscreen(false);
                displayActionBar(true);
                mPlayerViewInterface.setNotFullscreen();
                if(mPlayerAnchor != null) {
                    mPlayerViewInterface.setAnchorView(mPlayerAnchor);
                }
            }
        }
    }

    /**
     * Enables or disables the orientation listener that switches fullscreen on rotation
     */
    public void setDisableRotation(boolean disableRotation) {
        mDisableRotation = disableRotation;

        // A listener is never created here: turning rotation back on after onCreate ran with it
        // disabled has no sensor effect until onCreate runs again.
        if (myOrientationEventListener != null) {

            if (mDisableRotation) {
                myOrientationEventListener.disable();
            } else {
                myOrientationEventListener.enable();
            }
        }
    }

    /**
     * Only resume, pause and destroy are forwarded; the other callbacks are intentionally empty.
     */
    private class InternalLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPause(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            onDestroy(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /**
     * Receives true when the view enters fullscreen and false when it leaves, from both
     * toggleFullscreen and changeConfiguration.
     */
    public interface ToggleFullscreenListener{
        void toggleFullscreen(boolean fullscreen);
    }
}
