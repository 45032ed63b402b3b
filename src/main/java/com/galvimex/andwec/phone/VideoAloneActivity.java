/*
 * Plays one standalone video. After the base player activity is created, the "title" and "url"
 * extras go to its player view, with an empty string as the image URL.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import com.galvimex.andwec.R;
import com.galvimex.andwec.phone.exoplayer.MediaPlayerActivity;

/**
 * Plays the video given by the "url" and "title" extras.
 */
public class VideoAloneActivity extends MediaPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerViewInterface.setVideoTitle(getIntent().getStringExtra("title"));
        mPlayerViewInterface.setVideoAndImageUrl(getIntent().getStringExtra("url"), "", true, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_layout_video_player;
    }
}
