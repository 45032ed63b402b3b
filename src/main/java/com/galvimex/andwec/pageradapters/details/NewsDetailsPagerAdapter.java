/*
 * Supplies one NewsDetailsFragment per news item to a ViewPager. The host can read the item behind
 * a given page through getNews.
 */
package com.galvimex.andwec.pageradapters.details;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andwec.bo.News;
import com.galvimex.andwec.fragments.details.NewsDetailsFragment;

import java.util.ArrayList;

/**
 * PagerAdapter of pages with news' content
 */
public class NewsDetailsPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<News> mNews;

    public NewsDetailsPagerAdapter(FragmentManager fragmentManager, ArrayList<News> news) {
        super(fragmentManager);
        this.mNews = news;
    }

    @Override
    public Fragment getItem(final int position) {
        return NewsDetailsFragment.newInstance(mNews.get(position));
    }

    public News getNews(final int position) {
        // Indexes the list directly, so the list must be non-null and position must lie within 0
        // to getCount() - 1.
        return mNews.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager has no position to ask getItem for.
        return mNews != null ? mNews.size() : 0;
    }
}
