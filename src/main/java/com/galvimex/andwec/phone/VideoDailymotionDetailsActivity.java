/*
 * Plays one media item in an embedded Dailymotion web player, shows its title and offers a share
 * action. onCreate reads the media from the intent, tracks a watch event, loads its URL into the
 * player and, on phones only, attaches a fullscreen helper whose callbacks reach handleFullscreen
 * through onFullscreen. Lifecycle, configuration and back events go to the player and, when
 * present, to the helper, so every helper call is null-checked for tablets.
 */
package com.galvimex.andwec.phone;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dailymotion.websdk.DMWebVideoFullscreenHelper;
import com.dailymotion.websdk.DMWebVideoView;
import com.dailymotion.websdk.DMWebVideoViewWithChromeCast;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.utils.Utils;
import com.galvimex.utils.systemui.SystemUiHelper;

public class VideoDailymotionDetailsActivity extends MelsazaDataUpActivity implements DMWebVideoView.OnFullscreenListener {
    private static final String TAG = VideoDailymotionDetailsActivity.class.getName();

    private DMWebVideoViewWithChromeCast mDMWebVideoView;
    private DMWebVideoFullscreenHelper mDmWebVideoFullscreenHelper;
    private Media mMedia;
    private View mParent;
    private SystemUiHelper mSystemUiHelper;
    /**
     * Top padding of the scroll parent, captured the first time fullscreen is entered; -1 means it
     * has not been captured yet.
     */
    private int mPaddingTop = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The media may be missing. Every later use of mMedia is guarded, so the screen then opens
        // with no video, no title and a share action that does nothing.
        mMedia = getIntent().getParcelableExtra("media");
        final String eventUrl = "";
        if (mMedia != null) {
            ActivityHelper.trackEventsActionWithParameter(this, "watch", String.format("vod - %s/%s", eventUrl, mMedia.title));
        }

        setTitle(R.string.__medias);
        mDMWebVideoView = findViewById(R.id.activity_dailymotion_details_phone_player);

        mParent = findViewById(R.id.scrollParent);

        if (mMedia != null) {
            ActivityHelper.setMediaUrl(mDMWebVideoView, mMedia.url);

            TextView title = findViewById(R.id.title);
            title.setText(mMedia.title);
        }

        // Only phones get the fullscreen helper, so on tablets mDmWebVideoFullscreenHelper stays
        // null.
        if (!mIsTablet) {
            mDmWebVideoFullscreenHelper = new DMWebVideoFullscreenHelper(this, mDMWebVideoView);
            mDmWebVideoFullscreenHelper.setOnFullscreenListener(this);
        }
        mSystemUiHelper = new SystemUiHelper(this, SystemUiHelper.LEVEL_IMMERSIVE, SystemUiHelper.FLAG_IMMERSIVE_STICKY);
    }


    @Override
    protected void onResume() {
        super.onResume();

        mDMWebVideoView.onResume();

        if (mDmWebVideoFullscreenHelper != null) {
            mDmWebVideoFullscreenHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mDMWebVideoView.onPause();

        if (mDmWebVideoFullscreenHelper != null) {
            mDmWebVideoFullscreenHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (mDMWebVideoView != null) {
                mDMWebVideoView.loadData("", "", "");
                mDMWebVideoView.destroy();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_share) {
            if (mMedia != null) {
                // Shares the playback URL when it is set, otherwise share_url.
                startActivity(Utils.getShareIntent(mMedia.url != null ? mMedia.url : mMedia.share_url, mMedia.title, getString(R.string.__share)));
                ActivityHelper.trackEventsActionWithParameter(this, "share", String.format("vod - %s/%s", "", mMedia.title));
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_video_dailymotion_details_phone);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDmWebVideoFullscreenHelper != null) {
            mDmWebVideoFullscreenHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // The helper gets the back press first. The activity only closes when there is no helper
        // or the helper reports the event unhandled.
        if (mDmWebVideoFullscreenHelper == null || !mDmWebVideoFullscreenHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onFullscreen(final boolean isFullscreen, final boolean animate) {
        handleFullscreen(isFullscreen, animate);
    }

    private void handleFullscreen(boolean isFullscreen, boolean animate) {
        if (mIsTablet) {
            // On tablets the window is stretched to MATCH_PARENT (-1) in both directions while the
            // player is fullscreen. System UI and padding are left alone.
            if (mDMWebVideoView.isFullscreen()) {
                getWindow().setLayout(-1, -1);
            }
            return;
        }
        if (isFullscreen) {
            mSystemUiHelper.hide();
            // Saving only once keeps the original padding across several fullscreen toggles, so
            // the restore below never compounds: with 40px saved, every exit sets 60px rather than
            // 60, then 90, then 135.
            if (mPaddingTop == -1) {
                mPaddingTop = mParent.getPaddingTop();
            }
        } else {
            mSystemUiHelper.show();
            mParent.setPadding(0, (int) (mPaddingTop * 1.5), 0, 0);
        }
    }
}
