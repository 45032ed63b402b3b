/*
 * Shows a tab strip with one tab per page over a ViewPager. Unlike the section list, it puts the
 * whole pages into the arguments as parcelables. onViewCreated builds a SectionsAdapter on the
 * child fragment manager and links the tabs to the pager. Each tab becomes a RichPageFragment for
 * rich pages, or otherwise a SectionsListFragment of the page's children. Tab titles follow the
 * default language.
 */
package com.galvimex.andwec.fragments.insidewec;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.insidewec.Page;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class SectionsTabsFragment extends MelsazaDataFragment {

    private static final String PAGES_ARG = "pages";

    public static SectionsTabsFragment newInstance(List<Page> pages) {

        Bundle args = new Bundle();
        // Copying into an ArrayList of Parcelable requires pages to be non-null and each Page to
        // be Parcelable.
        args.putParcelableArrayList(PAGES_ARG, new ArrayList<Parcelable>(pages));

        SectionsTabsFragment fragment = new SectionsTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inside_wec_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<Page> pages = getArguments().getParcelableArrayList(PAGES_ARG);
        // With no pages argument, the layout stays empty and the pager gets no adapter.
        if (pages == null) {
            return;
        }

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // The child fragment manager nests the tab fragments inside this fragment's lifecycle.
        viewPager.setAdapter(new SectionsAdapter(getChildFragmentManager(), pages));
        // Builds the tabs from the adapter's getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * As a FragmentStatePagerAdapter, it may destroy fragments far from the current tab and later
     * call getItem again to recreate them, restoring their saved state.
     */
    private class SectionsAdapter extends FragmentStatePagerAdapter {

        private List<Page> pages;

        public SectionsAdapter(FragmentManager fm, List<Page> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            Page page = pages != null ? pages.get(position) : null;

            if (page.isRichPage()) {
                return RichPageFragment.newInstance(page);
            }

            // Child sections use the two-argument factory, so they never get a partners row.
            return SectionsListFragment.newInstance(page.getChildren(), page.getPageType());
        }

        @Override
        public int getCount() {
            // An empty count when pages is null keeps the pager and tabs empty.
            return pages != null ? pages.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return LocaleHelper.isFrenchDefaultLanguage(SectionsTabsFragment.this.getContext()) ? pages.get(position).getTitleFr() : pages.get(position).getTitleEn();
        }
    }
}
