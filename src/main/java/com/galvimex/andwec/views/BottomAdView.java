/*
 * A bottom bar that hosts a banner ad with a close button and falls back to a random image ad from
 * saved configuration when the banner fails. initAdView(parent, isRight) must run once first: it
 * creates the close button and attaches the bar, and show() and hide() both touch that button.
 * Each loadAd(adId) then discards the previous banner and fallback and requests a fresh AdView.
 * From there the AdListener drives visibility: a loaded ad pops in, a closed ad is hidden with
 * animation, and a failure switches to a fallback image or hides the bar. The host forwards its
 * pause, resume and destroy calls to the banner.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.ads.AdUrl;
import com.galvimex.andwec.bo.ads.AdsConfiguration;
import com.galvimex.andwec.bo.ads.AdsConfigurationItem;
import com.galvimex.andwec.bo.ads.AdsConfigurationResponse;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.utils.AlphaImageView;

import java.util.Random;

public class BottomAdView extends RelativeLayout {
    private static final String TAG = BottomAdView.class.getName();

    /**
     * Replaced on every loadAd; it carries the id R.id.ad, which the close button's layout rules
     * anchor to.
     */
    private AdView mAdView;
    private ImageView mClosingBox;
    /**
     * The fallback image ad. At most one is attached at a time, and it is removed on the next
     * loadAd.
     */
    private ImageView mExtraAdView;

    private OnClickListener mCloseListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            hide(true /* animate */);
            mAdView.pause();
        }
    };

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.d("Ads Melsaza", "AdClosed");
            hide(true /* animate */);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            mClosingBox.setVisibility(GONE);
            mAdView.setVisibility(GONE);
            setVisibility(VISIBLE);
            if (!loadExtraAd()) {
                hide(false);
            }
        }

        @Override
        public void onAdOpened() {
            Log.d("Ads Melsaza", "AdOpened");
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            Log.d("Ads Melsaza", "AdLoaded with id : " + mAdView.getAdUnitId());
            super.onAdLoaded();
            // Pops the banner and close button in only after a successful load.
            show();
        }

        private String getErrorReason(int errorCode) {
            String errorReason = "";
            switch(errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "No fill";
                    break;
            }
            return errorReason;
        }

    };

    public BottomAdView(Context context) {
        super(context);
        init();
    }

    public BottomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Chooses the French or English entry by the device's default language and shows one of its
     * phone URLs at random. Returns false, adding nothing, when the config, the entry or its URL
     * list is missing or empty.
     */
    private boolean loadExtraAd() {
        AdsConfigurationResponse response = PrefsHelper.getAdsConfig(getContext());
        if (response != null && response.getAdsConfiguration() != null) {
            boolean isfrench = LocaleHelper.isFrenchDefaultLanguage(getContext());
            AdsConfiguration adsConfiguration = response.getAdsConfiguration();
            AdsConfigurationItem item;
            if (isfrench) {
                item = adsConfiguration.getFr();
            } else {
                item = adsConfiguration.getEn();
            }
            if (item != null && item.getPhoneUrls() != null && !item.getPhoneUrls().isEmpty()) {
                // nextInt(size) yields an index from 0 to size-1; for example, 3 URLs give 0, 1 or
                // 2.
                int random = new Random().nextInt(item.getPhoneUrls().size());
                AdUrl configAd = item.getPhoneUrls().get(random);
                final ImageView iv = new ImageView(getContext());
                // Each fallback fills the whole bar and replaces any previous one.
                if (mExtraAdView != null) {
                    removeView(mExtraAdView);
                }
                mExtraAdView = iv;
                addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                setupConfigAd(iv, configAd);
                return true;
            }
        }
        return false;
    }

    private void setupConfigAd(ImageView iv, final AdUrl adUrl) {
        // The image is loaded asynchronously and scaled to fit inside the bar.
        Glide.with(iv).load(adUrl.imageUrl).fitCenter().into(iv);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure to open the link is swallowed, including a malformed or null URL
                    // or no app handling it, so a tap never crashes the view.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl.ctaUrl));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    //do nothings
                }
            }
        });
    }

    /**
     * The close button sits above the banner, either just to its right or aligned with its right
     * edge. It starts hidden until an ad loads.
     */
    public void initAdView(ViewGroup parent, boolean isRight) {
        mClosingBox = new AlphaImageView(parent.getContext());
        mClosingBox.setImageResource(R.drawable.ad_close_button);
        mClosingBox.setBackgroundColor(0xff000000);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ABOVE, R.id.ad);
        if (isRight) {
            params.addRule(RIGHT_OF, R.id.ad);
        } else {
            params.addRule(ALIGN_RIGHT, R.id.ad);
        }
        addView(mClosingBox, params);
        mClosingBox.setOnClickListener(mCloseListener);
        mClosingBox.setVisibility(View.GONE);
        parent.addView(this);
    }

    public void loadAd(String adId) {
        // Order matters: the old banner is hidden, detached and destroyed before a new one is
        // built, so at most one banner is ever in the layout.
        hideCurrentAdIfExist();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mExtraAdView != null) {
            removeView(mExtraAdView);
            mExtraAdView = null;
        }
        initAdView();
        mAdView.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        setVisibility(VISIBLE);
    }

    /**
     * Hides the bar without animation and detaches the banner, but does not destroy it; mAdView
     * still refers to it.
     */
    public void hideCurrentAdIfExist() {
        if (mAdView != null) {
            hide(false);
            removeView(mAdView);
        }
    }

    private void initAdView() {
        boolean isTablet = ActivityHelper.isTablet(getContext());
        mAdView = new AdView(getContext());
        // Tablets get the wider leaderboard size; phones get the standard banner.
        mAdView.setAdSize(isTablet ? AdSize.LEADERBOARD : AdSize.BANNER);
        mAdView.setId(R.id.ad);
        mAdView.setAdListener(adListener);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(mAdView, params);
    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            // The close button is removed only when a banner was ever created.
            removeView(mClosingBox);
        }
    }

    private void init() {

    }

    public void onHide() {
    }

    private void show() {
        setVisibility(VISIBLE);
        mClosingBox.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ad_pop_in));
        mAdView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ad_pop_in));
        mClosingBox.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
    }

    /**
     * With animation, both children go GONE immediately, but the bar itself is hidden only when
     * the close button's pop-out animation ends. Without animation, everything goes GONE at once.
     * In both cases onHide() runs right away, before any animation finishes.
     */
    private void hide(boolean animate) {
        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ad_pop_out);
            mClosingBox.setAnimation(anim);
            mAdView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ad_pop_out));
            mClosingBox.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mClosingBox.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                    BottomAdView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            mClosingBox.setVisibility(GONE);
            mAdView.setVisibility(GONE);
            setVisibility(GONE);
        }
        onHide();
    }
}
