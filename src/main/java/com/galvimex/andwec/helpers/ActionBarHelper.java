/*
 * Configures an app-compat action bar and, for the sponsored variant, makes the toolbar banner
 * open a web page. The sponsoring method picks the tablet or handset redirect from the shared Init
 * data and hands it to the banner method, which sets the title and attaches the click handler.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Init;

public class ActionBarHelper {
    public static void initActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public static void setUpBanerActionBar(final Context context, ActionBar actionBar, Toolbar toolBar, final String link, final String name) {
        ImageView banner = toolBar.findViewById(R.id.action_bar_banner);
        actionBar.setTitle(name);
        // With a null or empty link no listener is attached, so the banner keeps whatever click
        // behaviour it already had; the title is set either way.
        if (!TextUtils.isEmpty(link)) {
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure to parse the link or to find an activity for the view intent is
                    // swallowed, so the tap simply does nothing.
                    try {
                        Intent loadWebPage = new Intent(Intent.ACTION_VIEW);
                        loadWebPage.setData(Uri.parse(link));
                        context.startActivity(loadWebPage);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    public static void setUpSponsoringActionBar(final Context context, ActionBar actionBar, Toolbar toolBar, final String name) {
        Init init = MelsazaApplication.getInit(context);
        boolean isTablet = ActivityHelper.isTablet(context);
        // A missing sponsoring block yields a null link, which leaves the banner without a click
        // handler; otherwise the redirect is chosen by device class.
        final String link = init.sponsoring != null ? isTablet ? init.sponsoring.actionBarRedirectTablet : init.sponsoring.actionBarRedirectHandset : null;
        setUpBanerActionBar(context, actionBar, toolBar, link, name);
    }
}
