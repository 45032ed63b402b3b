/*
 * Over MelsazaDataUpActivity, passes the support action bar, inherited toolbar and subclass title
 * to ActionBarHelper right after the parent onCreate has run.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;

import com.galvimex.andwec.helpers.ActionBarHelper;

public abstract class AbsSponsoringActionBarUpActivity extends MelsazaDataUpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setUpSponsoringActionBar(this, getSupportActionBar(), toolbar, getActionBarTitle());
    }

    protected abstract String getActionBarTitle();

}
