/*
 * Hosts a WebFragment that shows a URL passed through getLaunchIntent, and routes back presses to
 * that fragment first.
 */
package com.galvimex.andwec.phone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.fragments.WebFragment;

public class WebActivity extends MelsazaDataUpActivity {

    private final static String ARG_URL = "url_extra";
    private WebFragment webFragment;

    public static Intent getLaunchIntent(Context context, String url) {
        final Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(ARG_URL, url);
        return intent;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }

    @Override
    protected void setScreenOrientation(boolean isPhoneDevice) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up rather than added again, which would stack a second copy.
        if (savedInstanceState != null) {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        } else if (getIntent() != null) {
            String url = getIntent().getStringExtra(ARG_URL);
            // With a null or empty URL no fragment is added, webFragment stays null and back
            // simply closes the activity.
            if (!TextUtils.isEmpty(url)) {
                webFragment = WebFragment.newInstance(url);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, webFragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes back when its onBackPressed returns true; otherwise the activity
        // finishes normally.
        if (webFragment == null || !webFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
