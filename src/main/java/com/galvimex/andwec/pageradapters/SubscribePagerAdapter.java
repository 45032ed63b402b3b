/*
 * Shows a list of SubscribeItem entries in a ViewPager, one inflated view per item.
 * instantiateItem builds a page from the item at that position and destroyItem removes it.
 * isViewFromObject matches pages by identity because the page view itself is the key object.
 * getSubscribeItem is the bounds-checked lookup that both page titles and page building go
 * through.
 */
package com.galvimex.andwec.pageradapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Product;

import java.util.List;

public class SubscribePagerAdapter extends PagerAdapter {

    private List<SubscribeItem> mData;

    public SubscribePagerAdapter(List<SubscribeItem> data) {
        mData = data;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SubscribeItem item = getSubscribeItem(position);
        // An out-of-range position or a null list yields a null title.
        return item != null ? item.title : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_subscribe, container, false);
        SubscribeItem item = getSubscribeItem(position);
        TextView tvTitle = (TextView) v.findViewById(R.id.TextViewItemSubscribeTitle);
        // A linked Product's name takes precedence over the item's own title.
        if (item.product != null)
            tvTitle.setText(item.product.name);
        else
            tvTitle.setText(item.title);
        ((TextView) v.findViewById(R.id.TextViewItemSubscribeDescr)).setText(item.description);
        // The page is added at child index 0, and the view itself is returned as the page key.
        container.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns null for a null list, a negative position, or a position at or past the size, for
     * example position 3 in a list of 3.
     */
    public SubscribeItem getSubscribeItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    /**
     * Plain mutable holder for one subscription page. When product is null, the page shows title
     * instead of the product name.
     */
    public static class SubscribeItem {
        public String title;
        public String description;
        public String inapppurchaseBundleId;
        public Product product;

        public SubscribeItem(String title, String description, String inapppurchaseBundleId, Product product) {
            this.title = title;
            this.description = description;
            this.inapppurchaseBundleId = inapppurchaseBundleId;
            this.product = product;
        }

        @Override
        public String toString() {
            return "SubscribeItem{" +
                    "title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", inapppurchaseBundleId='" + inapppurchaseBundleId + '\'' +
                    ", product=" + product +
                    '}';
        }
    }
}
