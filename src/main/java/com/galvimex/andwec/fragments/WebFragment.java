/*
 * Shows a web page in a WebView inside a pull-to-refresh layout. The URL comes from the arguments,
 * and a pull reloads the page. A finished page stops the refresh indicator, and load progress
 * drives a progress bar that hides when the page is complete. The host can send back presses to
 * onBackPressed to walk the web history. The swipe layout asks canSwipeRefreshChildScrollUp, so a
 * pull refreshes only when the page is at the top.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andwec.R;
import com.galvimex.andwec.views.CustomSwipeRefreshLayout;

public class WebFragment extends Fragment implements CustomSwipeRefreshLayout.CanChildScrollUpCallback {

    public static final String URL_EXTRA = "url_extra";

    private CustomSwipeRefreshLayout refreshLayout;

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The URL is stored under URL_EXTRA and read back in onViewCreated.
     */
    public static WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_EXTRA, url);

        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.web_view);
        // The clients are installed before loadUrl, so the first load already reports progress and
        // page finish.
        setWebSettings(webView);

        webView.loadUrl(getArguments().getString(URL_EXTRA));

        refreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        refreshLayout.setCanChildScrollUpCallback(this);
    }

    /**
     * Protected so subclasses can change the settings. A wide viewport with overview mode fits the
     * page width, and pinch zoom works with the on-screen zoom buttons hidden.
     */
    protected void setWebSettings(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setInitialScale(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Returns true when it used the back press to go back in history; false tells the caller to
     * handle the press itself.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Any vertical scroll counts as "can still scroll up", so the swipe gesture scrolls the
        // page instead of refreshing it.
        return webView.getScrollY() > 0;
    }

    /**
     * Stops the pull-to-refresh indicator when a page finishes, including after a pull-triggered
     * reload.
     */
    private class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refreshLayout.setRefreshing(false);
        }
    }

    private class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Example: 40 shows the bar at 40, and 100 hides it with GONE, so it takes no space.
            if (newProgress < 100) {
                if (progressBar.getVisibility() != View.VISIBLE)
                    progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
