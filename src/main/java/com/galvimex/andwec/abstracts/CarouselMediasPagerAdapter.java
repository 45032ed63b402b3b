/*
 * Pages a list of media items through a ViewPager, binding each page through a holder that
 * subclasses fill in fillHolder. instantiateItem reuses the view last removed by destroyItem when
 * one is cached, otherwise inflates a phone or tablet layout, then binds, adds and pads it. The
 * first nonzero container width lets the first and last pages shrink by the inter-page padding.
 */
package com.galvimex.andwec.abstracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.ActivityHelper;

import java.util.ArrayList;

public abstract class CarouselMediasPagerAdapter<T> extends PagerAdapter {

    /**
     * Held by reference, not copied; null is read as zero pages.
     */
    private ArrayList<T> mData;

    LayoutInflater mLayoutInflater;
    /**
     * Single-slot cache: destroyItem fills it and the next instantiateItem takes and clears it, so
     * at most one removed view waits for reuse.
     */
    View mRecycledView;

    private int padding = 0, width = 0;

    public CarouselMediasPagerAdapter(ArrayList<T> data) {
        mData = data;
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public void setData(ArrayList<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder viewHolder;
        View view;

        if (mRecycledView != null) {
            // A cached view carries its holder as its tag, set when it was inflated.
            viewHolder = (ViewHolder) mRecycledView.getTag();
            view = mRecycledView;
            mRecycledView = null;

        } else {
            if (mLayoutInflater == null) {
                mLayoutInflater = LayoutInflater.from(container.getContext());
            }
            view = mLayoutInflater.inflate(getLayout(container.getContext()), container, false);

            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.description = (TextView) view.findViewById(R.id.description);
            viewHolder.copyright = (TextView) view.findViewById(R.id.copyright);
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            viewHolder.header = (TextView) view.findViewById(R.id.header);
            viewHolder.iconHeader = (ImageView) view.findViewById(R.id.icon_header);
            // Views whose ids are absent from the chosen layout leave those holder fields null.
            view.setTag(viewHolder);

        }

        T item = mData.get(position);
        fillHolder(viewHolder, item, container.getContext());
        container.addView(view, view.getLayoutParams());
        setPadding(view, position);
        // Only the first nonzero container width is kept; while the container is unmeasured it
        // reports 0 and nothing is stored.
        setWidth(container.getWidth());
        return view;
    }


    public void setElementPadding(int padding) {
        this.padding = padding;
    }

    private void setWidth(int width) {
        if (this.width == 0 && width != 0) {
            this.width = width;
        }
    }

    private void setPadding(View view, int position) {
        int startPadding = padding;
        int endPadding = padding;
        // The first page loses its start padding and the last its end padding; with a single page
        // only the start is cleared, since position 0 takes the first branch.
        if (position == 0) {
            startPadding = 0;
        } else if (position == getCount() - 1) {
            endPadding = 0;
        }
        view.setPadding(startPadding, 0, endPadding, 0);
    }

    @Override
    public float getPageWidth(int position) {
        // Edge pages use the width left after one padding: padding 40 on a 1000 px container gives
        // 1 - 40/1000 = 0.96; until a width is known the default applies.
        if ((position == 0 || position == getCount() - 1) && width != 0)
            return 1f - (float) padding / width;
        return super.getPageWidth(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        mRecycledView = view;
        container.removeView(view);
    }

    protected int getLayout(Context context) {
        return ActivityHelper.isTablet(context) ? R.layout.item_media_with_header_and_padding : R.layout.item_media;
    }

    protected abstract void fillHolder(ViewHolder holder, T item, Context context);

    public class ViewHolder {
        public ImageView image;
        public TextView date;
        public TextView title;
        public TextView description;
        public TextView copyright;

        public ImageView icon;

        public TextView header;
        public ImageView iconHeader;
    }

}
