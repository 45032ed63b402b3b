/*
 * Adds nothing to FragmentStatePagerAdapter; subclasses still supply each page's fragment and the
 * page count.
 */
package com.galvimex.utils.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Base class of the app's {@link FragmentStatePagerAdapter}s.
 */
public abstract class MelsazaFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public MelsazaFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
