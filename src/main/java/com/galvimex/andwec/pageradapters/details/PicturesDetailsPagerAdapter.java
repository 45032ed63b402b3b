/*
 * Supplies one PicturesDetailsFragment per media item to a ViewPager. The host can read the media
 * behind a given page through getMedia.
 */
package com.galvimex.andwec.pageradapters.details;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.fragments.details.PicturesDetailsFragment;

import java.util.ArrayList;

/**
 * Pager adapter for picture details
 */
public class PicturesDetailsPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Media> mMedias;

    public PicturesDetailsPagerAdapter(FragmentManager fragmentManager, ArrayList<Media> medias) {
        super(fragmentManager);
        this.mMedias = medias;
    }

    @Override
    public Fragment getItem(final int position) {
        return PicturesDetailsFragment.newInstance(mMedias.get(position));
    }

    public Media getMedia(final int position) {
        // Indexes the list directly, so the list must be non-null and position must lie within 0
        // to getCount() - 1.
        return mMedias.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager has no position to ask getItem for.
        return mMedias != null ? mMedias.size() : 0;
    }
}
