/*
 * Shows highlights and replay pages in a tabbed ViewPager whose adapter gets the episode and the
 * highlights flag from the launching intent. Player fragments can switch to fullscreen through
 * onToggleFullscreen, which hides the tab strip and clears the root's top padding. Leaving
 * fullscreen restores both. Back presses go first to the attached player fragments and fall
 * through to the default handling only when none of them consumes the press.
 */
package com.galvimex.andwec.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.abstracts.PlayerInterface;
import com.galvimex.andwec.pageradapters.HighlightsReplayPagerAdapter;
import com.galvimex.andwec.views.TabPageIndicator;

public class HighlightsReplayActivity extends AbsSponsoringActionBarDrawerActivity {
	private TabPageIndicator mIndicator;
	private RelativeLayout mRelativeRoot;
	private int mRelativePaddingTop;
	
	@Override
	protected String getActionBarTitle() {
		return getString(R.string.__highlights);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Missing extras give false and -1, and the check below treats -1 as no episode.
		final boolean isHighlights = getIntent().getBooleanExtra("IS_HIGHLIGHTS", false);
		final long episode = getIntent().getLongExtra("Episode", -1l);
		super.onCreate(savedInstanceState);
		
		// These lookups expect the layout from setContentView() to be in place once super.onCreate
		// returns.
		mIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		mRelativeRoot = (RelativeLayout) findViewById(R.id.relative);
		// The layout's own top padding is kept so that leaving fullscreen can put it back.
		mRelativePaddingTop = mRelativeRoot.getPaddingTop();
		pager.setAdapter(new HighlightsReplayPagerAdapter(this, getSupportFragmentManager(), episode, isHighlights));
		mIndicator.setViewPager(pager);
		// Only a highlights launch that names an episode opens on the second tab, at index 1. Any
		// other launch leaves the pager on its first tab.
		if (isHighlights && episode != -1) {
			mIndicator.setCurrentItem(1);
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_highlights_replay);
	}

    public void onToggleFullscreen(boolean isFullscreen) {
        if (isFullscreen) {
            // The null checks let this run safely before onCreate has assigned the views.
            if (mIndicator != null) {
                mIndicator.setVisibility(View.GONE);
            }
            if (mRelativeRoot != null) {
                mRelativeRoot.setPadding(0, 0, 0, 0);
            }
        } else {
            if (mIndicator != null) {
                mIndicator.setVisibility(View.VISIBLE);
            }
            if (mRelativeRoot != null) {
                mRelativeRoot.setPadding(0, mRelativePaddingTop, 0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
		// Each attached PlayerInterface fragment is offered the press. super.onBackPressed
		// runs once, unless one of them consumes the press.
		FragmentManager fragmentManager = getSupportFragmentManager();
		boolean consumed = false;
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment != null && fragment instanceof PlayerInterface &&
					((PlayerInterface) fragment).onPlayerBackPressed()){
				consumed = true;
			}
		}
		if (!consumed) {
			super.onBackPressed();
		}
	}

	@Override
	public int getRibbonMenuId() {
		// Marks the highlights entry as this screen's item in the ribbon menu.
		return R.id.ribbon_menu_highlights;
	}
}
