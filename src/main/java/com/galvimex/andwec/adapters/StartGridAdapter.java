/*
 * Lays out a qualifying start grid for an adapter view, one cell per car showing its image,
 * driver, lap time, car number and rank. On tablets the cells come in two view types so that pairs
 * can sit side by side. When the pole is set to the right, getCount, getItem and getItemViewType
 * together swap each pair of entries and add a hidden filler cell if the count is odd. Data enters
 * only through addAll and leaves only through removeAll, and each of these redraws the grid;
 * setIsPoleRight does not trigger a redraw by itself.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.StartGridRank;

import java.util.ArrayList;
import java.util.List;

public class StartGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<StartGridRank> mEntries;

    /**
     * Two-column tablet mode, fixed at construction.
     */
    private boolean mIsTablette;
    private boolean mIsPoleRight = false;

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private static final int VIEW_TYPE_COUNT_HANDSET = 1;
    private static final int VIEW_TYPE_COUNT_TABLET = 2;

    private static class ViewHolder {
        protected ImageView carImageView;
        protected TextView driverNameTextView;
        protected TextView currentTimeTextView;
        protected TextView carNumberTextView;
        protected TextView currentPositionTextView;
        protected LinearLayout categoryContainer;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every cell reports disabled, so grid entries cannot be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public StartGridAdapter(Context context, boolean isTablette) {
        this.mEntries = new ArrayList<>();
        this.mIsTablette = isTablette;
        this.mContext = context;
    }

    public void setIsPoleRight(boolean isPoleRight) {
        this.mIsPoleRight = isPoleRight;
    }

    @Override
    public int getCount() {
        // With pole right on a tablet, an odd entry count gets one extra slot so that the last
        // entry can shift into the right column: 3 entries give 4 cells.
        if (mIsTablette && mIsPoleRight && mEntries.size() % VIEW_TYPE_COUNT_TABLET != 0) {
            return mEntries.size() + 1;
        }
        return mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        // Pole right swaps each pair: even positions show the next entry and odd positions the
        // previous one. With 3 entries, cells 0 to 3 show entries 1, 0, none, 2, and the null at
        // cell 2 is the filler. On handsets, or with pole left, positions map straight to entries.
        if (mIsTablette && mIsPoleRight) {
            if (position % VIEW_TYPE_COUNT_TABLET == 0) {
                if (position + 1 < mEntries.size()) {
                    return mEntries.get(position + 1);
                }
                return null;
            } else {
                if (position - 1 > -1) {
                    return mEntries.get(position - 1);
                }
                return null;
            }
        } else {
            return mEntries.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        int type = getItemViewType(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type) {
                case TYPE_LEFT:
                    convertView = layoutInflater.inflate(R.layout.entry_start_grid_left, parent, false);
                    initHolder(viewHolder, convertView);
                    break;
                case TYPE_RIGHT:
                    convertView = layoutInflater.inflate(R.layout.entry_start_grid_right, parent, false);
                    initHolder(viewHolder, convertView);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry is the filler slot and is hidden. Visibility is set back to visible for
        // real entries because views are recycled.
        StartGridRank entry = (StartGridRank) getItem(position);

        if (entry == null) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);

            // When there is no URL, clearing both the pending load and the drawable keeps a
            // recycled cell from showing another car's image.
            if (!TextUtils.isEmpty(entry.getCarUrl())) {
                Glide.with(mContext)
                        .load(entry.getCarUrl())
                        .fitCenter()
                        .into(viewHolder.carImageView);
            } else {
                Glide.with(mContext).clear(viewHolder.carImageView);
                viewHolder.carImageView.setImageDrawable(null);
            }

            viewHolder.categoryContainer.setBackgroundColor(entry.getColor());

            if (entry.getPilot() != null && !TextUtils.isEmpty(entry.getPilot())) {
                viewHolder.driverNameTextView.setVisibility(View.VISIBLE);
                viewHolder.driverNameTextView.setText(entry.getPilot());
            } else {
                viewHolder.driverNameTextView.setVisibility(View.GONE);
            }

            // The time is split into whole seconds and truncated milliseconds: 83.5 gives 83 and
            // 500, which are shown as "01:23.500''".
            long sec = (long) entry.getTime();
            long milSec = (long) (1000 * (entry.getTime() - sec));

            viewHolder.currentTimeTextView.setText(DateUtils.formatElapsedTime(sec) + "." + String.format("%03d", milSec) + "''");
            // Car numbers below 10 get a leading zero, so 7 becomes "#07"; ranks are padded the
            // same way without the hash, so 3 becomes "03".
            if (entry.getCarNumber() < 10) {
                viewHolder.carNumberTextView.setText("#0" + String.valueOf(entry.getCarNumber()));
            } else {
                viewHolder.carNumberTextView.setText("#" + String.valueOf(entry.getCarNumber()));
            }
            if (entry.getRank() < 10) {
                viewHolder.currentPositionTextView.setText("0" + String.valueOf(entry.getRank()));
            } else {
                viewHolder.currentPositionTextView.setText(String.valueOf(entry.getRank()));
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // This must stay above every value getItemViewType returns: handsets only ever get
        // TYPE_LEFT, while tablets use both types.
        return mIsTablette ? VIEW_TYPE_COUNT_TABLET : VIEW_TYPE_COUNT_HANDSET;
    }

    @Override
    public int getItemViewType(int position) {
        // Pole right shifts the parity by one, so on a tablet cell 0 takes the right-hand layout
        // and cell 1 the left-hand one. On a handset the shift has no effect.
        if (mIsPoleRight) {
            position++;
        }
        if (!mIsTablette) {
            return TYPE_LEFT;
        } else if (position % 2 != 0) {
            return TYPE_RIGHT;
        }
        return TYPE_LEFT;
    }

    /**
     * Appends to the current entries rather than replacing them.
     */
    public void addAll(List<StartGridRank> list) {
        for (StartGridRank rank : list) {
            mEntries.add(rank);
        }
        notifyDataSetChanged();
    }

    public void removeAll() {
        mEntries.clear();
        notifyDataSetChanged();
    }

    /**
     * Both layouts must contain every one of these ids, since getView binds all of them without
     * null checks.
     */
    private void initHolder(ViewHolder viewHolder, View convertView) {
        viewHolder.carImageView = (ImageView) convertView.findViewById(R.id.entry_start_grid_car_image_view);
        viewHolder.driverNameTextView = (TextView) convertView.findViewById(R.id.entry_start_grid_driver_name);
        viewHolder.currentTimeTextView = (TextView) convertView.findViewById(R.id.entry_start_grid_time);
        viewHolder.carNumberTextView = (TextView) convertView.findViewById(R.id.entry_start_grid_car_number);
        viewHolder.currentPositionTextView = (TextView) convertView.findViewById(R.id.entry_start_grid_car_position);
        viewHolder.categoryContainer = (LinearLayout) convertView.findViewById(R.id.entry_start_grid_category_container);
    }
}
