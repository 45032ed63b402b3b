/*
 * Shows LiveTimingSummaryFragment in the container of the live timing summary layout, inside the
 * drawer activity, under the live timing ribbon entry.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithDrawer;
import com.galvimex.andwec.fragments.LiveTimingSummaryFragment;

public class LiveTimingSummaryActivity extends MelsazaDataActivityWithDrawer {

	private static final String LIVE_TIMING_SUMMARY_FRAGMENT_TAG = "live_timing_summary_fragment_tag";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation, the fragment manager restores the fragment under this tag, so a new
		// one is added only on first creation and no duplicate appears.
		if (getSupportFragmentManager().findFragmentByTag(LIVE_TIMING_SUMMARY_FRAGMENT_TAG) == null) {

			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.container, LiveTimingSummaryFragment.newInstance(), LIVE_TIMING_SUMMARY_FRAGMENT_TAG);
			transaction.commit();
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_live_timing_summary);
	}
	@Override
	public int getRibbonMenuId() {
		return R.id.ribbon_menu_live_timing;
	}
}
