/*
 * Player screen whose layout uses a TextureView or a SurfaceView, depending on an intent flag.
 */
package com.galvimex.andwec.phone.exoplayer;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andwec.R;

public class ExoPlayerSample extends MediaPlayerActivity {

    public static final String USE_TEXTURE_VIEW = "useTextureView";

    public static void start(Context context, boolean useTextureView) {
        Intent intent = new Intent(context, ExoPlayerSample.class);
        intent.putExtra(ExoPlayerSample.USE_TEXTURE_VIEW, useTextureView);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // useTextureView is already set here, because MediaPlayerActivity reads the extra before
        // super.onCreate inflates this layout.
        if (useTextureView) {
            return R.layout.include_exoplayer_textureview;
        } else {
            return R.layout.include_exoplayer_surfaceview;
        }
    }
}
