/*
 * Full-screen, landscape-only player for the in-app purchase video, reusing MediaPlayerActivity
 * and loading the video URL from the app's init data.
 */
package com.galvimex.andwec.phone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.phone.exoplayer.MediaPlayerActivity;

public class VideoIAPActivity extends MediaPlayerActivity {

    @Override
    protected void setScreenOrientation(boolean isPhoneDevice) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, and super.onCreate inflates the
        // layout, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPlayerViewInterface.setFullscreen();
        mPlayerViewInterface.setVideoAndImageUrl(MelsazaApplication.getInit(this).inapppurchase_video_url, "", true, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_layout_video_player;
    }
}
