/*
 * Shows the media grid fragment in a plain container, with the medias title, screen name and
 * ribbon entry.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.fragments.MediasGridFragment;

public class MediasActivity extends AbsSponsoringActionBarDrawerActivity {

    public static final String MEDIAS_FRAGMENT_TAG = "MEDIAS_FRAGMENT_TAG";

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__medias);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag check keeps a restored fragment on recreation; on first creation, replace clears
        // anything else in the container.
        if (getSupportFragmentManager().findFragmentByTag(MEDIAS_FRAGMENT_TAG) == null) {

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, (MediasGridFragment) getFragment(), MEDIAS_FRAGMENT_TAG);
            transaction.commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }

    /**
     * Supplies the fragment to show; onCreate casts the result to MediasGridFragment, so an
     * override must return that type or a subclass.
     */
    protected Fragment getFragment() {
        return MediasGridFragment.newInstance();
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_medias;
    }

	@Override
	public String getScreenName() {
		return "MEDIAS";
	}
}
