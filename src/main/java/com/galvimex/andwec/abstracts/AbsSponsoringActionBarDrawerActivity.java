/*
 * Base for drawer activities that, once the parent onCreate has run, pass the support action bar,
 * inherited toolbar and subclass title to ActionBarHelper.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;

import com.galvimex.andwec.helpers.ActionBarHelper;

public abstract class AbsSponsoringActionBarDrawerActivity extends MelsazaDataActivityWithDrawer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setUpSponsoringActionBar(this, getSupportActionBar(), toolbar, getActionBarTitle());
    }

    protected abstract String getActionBarTitle();
}
