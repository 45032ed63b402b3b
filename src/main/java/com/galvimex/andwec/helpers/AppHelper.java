/*
 * Static helpers shared by screens: one sets up a WebView that shows a clock page, several load
 * images into ImageViews through Glide, and others set pull-to-refresh colours, build URLs or
 * derive flags and labels from the app's Init data and preferences. No method keeps mutable state;
 * they share only the base URL and the two clock width constants, which the clock setup divides by
 * to get its zoom.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.phone.WebActivity;

public class AppHelper {

    public static final String INSIDE_WEC_BASE_URL = "http://www.racing-series.example/";
    /**
     * A relative thumbnail path is appended to the base URL through this format.
     */
    private static final String INSIDE_WEC_URL_FORMAT = INSIDE_WEC_BASE_URL + "%s";

    public static void setupClockWebActivity(final WebView clockWebView) {
        final Context context = clockWebView.getContext();
        final Resources resources = context.getResources();

        clockWebView.getSettings().setJavaScriptEnabled(true);

        // On tablets the page is laid out at its own width and zoomed out to fit, which the scale
        // set further down then adjusts.
        if (ActivityHelper.isTablet(clockWebView.getContext())) {
            clockWebView.getSettings().setLoadWithOverviewMode(true);
            clockWebView.getSettings().setUseWideViewPort(true);
        }

        if (ActivityHelper.isTablet(context)) {
            clockWebView.loadUrl(context.getString(R.string.clock_web_url_tablet));
        } else {
            clockWebView.loadUrl(context.getString(R.string.clock_web_url_phone));
        }
        clockWebView.setBackgroundColor(Color.TRANSPARENT);
        clockWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());

        // Scale the clock page so its fixed width fits the space left beside the margin
        if (!ActivityHelper.isTablet(clockWebView.getContext())) {
            // The scale is a percentage of the page width. For example, a 1080 px screen with a
            // 120 px margin gives (1080 - 120) * 100 / 600 = 160. Multiplying before dividing
            // keeps integer truncation to the last step.
            clockWebView.setInitialScale((resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelSize
                            (R.dimen.clock_webview_left_margin)) * 100 / CLOCK_WIDTH_IN_PX
            );
        } else {
            // The tablet view's width is only known after layout, so the scale waits for the first
            // global layout. The listener removes itself, so the scale is set once. For example, a
            // width of 1510 with no margin gives 1510 * 100 / 755 = 200.
            clockWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int scale = (clockWebView.getWidth() - resources.getDimensionPixelSize(R.dimen.clock_webview_left_margin)) * 100 / CLOCK_WIDTH_IN_PX_TABLET;
                    clockWebView.setInitialScale(scale);
                    clockWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public static void loadImage(ImageView imageView, String url, int placeholder) {
        // The request is tied to the view's context rather than to a fragment and shows the
        // placeholder until the image arrives.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions()
                        .fitCenter()
                        .centerCrop()
                        .placeholder(placeholder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, int placeholder, Fragment fragment) {
        // Binding to the fragment lets Glide follow the fragment's lifecycle for this request.
        Glide.with(fragment)
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(placeholder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    public static void loadImageCenter(ImageView imageView, String url, int placeholder, Fragment fragment) {
        // Fit-center scales the whole image inside the view without cropping, unlike the
        // center-crop overload.
        Glide.with(fragment)
                .load(url)
                .apply(RequestOptions
                        .fitCenterTransform()
                        .placeholder(placeholder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    public static void loadImageFitCenter(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.fitCenterTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * No placeholder or transform is applied, so the view stays as it is until the image
     * cross-fades in.
     */
    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    public static void openSeasonEndLink(Context context) {
        final String wecSeasonEndUrl = MelsazaApplication.getInit(context).getWecSeasonEndUrl();
        // TextUtils.isEmpty treats both null and "" as missing, so either case opens the fixed
        // fallback page.
        context.startActivity(WebActivity.getLaunchIntent(context,
                TextUtils.isEmpty(wecSeasonEndUrl) ? "http://www.racing-series.example/en/news/2017-calendar-revealed_4430.html" : wecSeasonEndUrl));
    }

    public static void initSwipeRefresh(final SwipeRefreshLayout swipeRefreshLayout,
                                        SwipeRefreshLayout.OnRefreshListener listener) {
        // A null layout is ignored, so screens without pull-to-refresh can call this
        // unconditionally.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.wec_accent_color, R.color.app_green);
            swipeRefreshLayout.setOnRefreshListener(listener);
        }
    }

    public static boolean canShowNoSpoilerDialog(Context context) {
        final Init init = MelsazaApplication.getInit(context);
        // All three must hold: at least one replay is available, the session is in its race or
        // post-race phase, and the user has turned on no-spoiler mode.
        return init.replay_available > 0 && (init.isRace() || init.isPostRace()) && PrefsHelper.isNoSpoilerModeEnabled(context);
    }

    public static String getInsideWecThumnailUrl(String thumbnail) {
        // Absolute links, which include both http and https, pass through unchanged. With a null
        // thumbnail, the %s format yields the base URL followed by "null".
        if (thumbnail != null && thumbnail.startsWith("http")) {
            return thumbnail;
        }
        return String.format(INSIDE_WEC_URL_FORMAT, thumbnail);
    }

    public static String getDisplaySeasonName(int season) {
        // Only 2019 is shown as a two-year span, "2019-2020". Any other season, such as 2018, is
        // shown as "2018".
        switch (season) {
            case 2019:
                return String.format("%s-%s", season, season + 1);
            default:
                return String.valueOf(season);
        }
    }

    /**
     * These are the clock page's widths in pixels, used as the divisors for the initial-scale
     * percentages above.
     */
    static final int CLOCK_WIDTH_IN_PX = 600;
    static final int CLOCK_WIDTH_IN_PX_TABLET = 755;
}
