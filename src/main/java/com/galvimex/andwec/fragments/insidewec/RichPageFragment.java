/*
 * Shows one page's HTML content inside a WebView. newInstance puts the Page into the fragment
 * arguments, and onViewCreated reads it back. It then picks the French or English body by the
 * default language and wraps it in a minimal HTML document with white text. It loads that document
 * against a fixed base URL. setWebSettings configures the WebView before anything is loaded, and
 * it is protected so a subclass can change the settings.
 */
package com.galvimex.andwec.fragments.insidewec;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.insidewec.Page;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.LocaleHelper;

public class RichPageFragment extends Fragment {

    /**
     * Argument key written by newInstance and read back in onViewCreated.
     */
    private static final String PAGE_ARG = "page";

    /**
     * Default WebView font sizes, chosen in setWebSettings: tablets get 26 and every other device
     * gets 36.
     */
    private static final int TEXT_DEFAULT_SIZE_TABLET = 26;
    private static final int TEXT_DEFAULT_SIZE = 36;

    public static RichPageFragment newInstance(Page page) {

        Bundle args = new Bundle();
        args.putParcelable(PAGE_ARG, page);

        RichPageFragment fragment = new RichPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inside_wec_rich_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the fragment was built through newInstance, since getArguments() is used without
        // a null check. A missing page leaves the inflated layout empty and the WebView
        // unconfigured.
        Page page = getArguments().getParcelable(PAGE_ARG);
        if (page == null) {
            return;
        }

        WebView webView = (WebView) view.findViewById(R.id.web_view);
        setWebSettings(webView);
        // The base URL lets relative links and image paths inside the page content resolve. The
        // null history URL means the page gets no entry of its own.
        webView.loadDataWithBaseURL(
                "http://www.racing-site.example/",
                "<html>" +
                        "<head>" +
                        "<style type=\"text/css\">body{color: #fff;}</style>" +
                        "</head>" +
                        "<body>" + (LocaleHelper.isFrenchDefaultLanguage(getContext()) ? page.getContentFr() : page.getContentEn()) + "</body>" +
                        "</html>",
                "text/html",
                "UTF-8",
                null);
        // A transparent background lets the layout's own background show behind the white body
        // text set in the inline style.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setWebSettings(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Built-in zoom is enabled but its on-screen buttons are hidden, so the user gets pinch
        // zoom only.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultFontSize(ActivityHelper.isTablet(getContext()) ? TEXT_DEFAULT_SIZE_TABLET : TEXT_DEFAULT_SIZE);
    }
}
