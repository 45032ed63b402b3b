/*
 * Adds cast support by creating a ChromeCastPlayerHelper in onCreate and forwarding menu creation,
 * key events, resume and pause to it.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.galvimex.andwec.helpers.ChromeCastPlayerHelper;

/**
 * Base activity adding Chromecast support
 */
public abstract class MelsazaChromecastActivity extends MelsazaDataActivity {
    
    public static final String TAG = "MelsazaChromecastActivity";
    
    private ChromeCastPlayerHelper mChromeCastPlayerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the other forwarding methods rely on onCreate having
        // run.
        mChromeCastPlayerHelper = new ChromeCastPlayerHelper(this);
        mChromeCastPlayerHelper.init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mChromeCastPlayerHelper.onCreateOptionsMenu(menu, getMenuInflater());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The helper sees each key event first; if it returns true the event is consumed and the
        // activity never gets it.
        return mChromeCastPlayerHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mChromeCastPlayerHelper.onResume();
    }
    
    @Override
    protected void onPause() {
        // Paused before super.onPause, mirroring onResume, where it resumes after super.
        mChromeCastPlayerHelper.onPause();
        super.onPause();
    }

    public ChromeCastPlayerHelper getChromeCastPlayerHelper() {
        return mChromeCastPlayerHelper;
    }
}
