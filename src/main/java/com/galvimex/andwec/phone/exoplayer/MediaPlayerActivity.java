/*
 * Base class for player screens. Subclasses supply a layout, and onCreate binds its player view to
 * the Chromecast helper and to a PlayerHelper, which then receives back presses and configuration
 * changes. The layout must contain R.id.player and R.id.anchor, which onCreate looks up.
 */
package com.galvimex.andwec.phone.exoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.views.ChromeCastPlayerView;

public abstract class MediaPlayerActivity extends MelsazaDataUpActivity implements PlayerHelper.ToggleFullscreenListener {

    protected ChromeCastPlayerView mPlayerViewInterface;
    protected PlayerHelper mPlayerHelper;
    protected boolean useTextureView;


    @Override
    protected void setScreenOrientation(boolean isPhoneDevice) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }



    /**
     * Launches ExoPlayerSample with no extras, so useTextureView stays false and the SurfaceView
     * layout is used.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExoPlayerSample.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Read before super.onCreate, which inflates getLayoutId(). With no extras at all the flag
        // stays false. With extras that lack the key it defaults to true.
        if (getIntent() != null && getIntent().getExtras() != null) {
            useTextureView = getIntent().getBooleanExtra(ExoPlayerSample.USE_TEXTURE_VIEW, true);
        }

        super.onCreate(savedInstanceState);

        mPlayerViewInterface = findViewById(R.id.player);
        getChromeCastPlayerHelper().setPlayerView(mPlayerViewInterface);

        // isDisableRotationChangePage is passed in here; it is true on tablets unless a subclass
        // overrides it.
        mPlayerHelper = new PlayerHelper(this, mPlayerViewInterface, findViewById(R.id.anchor), isDisableRotationChangePage(), this);
        mPlayerHelper.onCreate();

        getChromeCastPlayerHelper().setPlayerView(mPlayerViewInterface);
    }

    protected boolean isDisableRotationChangePage() {
        return mIsTablet;
    }

    @Override
    public void toggleFullscreen(boolean state) {
    }

    @Override
    public void onBackPressed() {
        // mPlayerHelper is created in onCreate. If it reports the press handled, the activity
        // stays open.
        if (!mPlayerHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayerHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView() {
        setContentView(getLayoutId());
    }

    /**
     * Subclasses override this to choose the layout that setContentView inflates during
     * super.onCreate.
     */
    protected int getLayoutId() {
        return 0;
    }
}
