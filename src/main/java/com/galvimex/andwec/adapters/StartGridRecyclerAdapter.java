/*
 * Shows the start grid in a RecyclerView, where each entry takes one of four layouts chosen by
 * position. The first two positions use flagged variants, and later positions alternate left and
 * right by parity. onCreateViewHolder inflates the layout for a view type, the ViewHolder looks up
 * its views once, and onBindViewHolder then fills them from the entry at that position. addAll
 * appends and removeAll clears, and both are followed by a full refresh.
 */
package com.galvimex.andwec.adapters;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.StartGridRank;

import java.util.ArrayList;
import java.util.List;

public class StartGridRecyclerAdapter extends RecyclerView.Adapter<StartGridRecyclerAdapter.ViewHolder> {

    private final List<StartGridRank> mEntries = new ArrayList<>();

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_LEFT_WITH_FLAG = 2;
    private static final int TYPE_RIGHT_WITH_FLAG = 3;

    /**
     * Caches the cell's views. line is looked up in every layout but only written for position 0.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView carImageView;
        protected TextView driverNameTextView;
        protected TextView currentTimeTextView;
        protected TextView carNumberTextView;
        protected TextView currentPositionTextView;
        protected LinearLayout categoryContainer;
        protected View line;

        public ViewHolder(View convertView) {
            super(convertView);
            if (convertView != null) {
                carImageView = (ImageView) convertView.findViewById(R.id.entry_start_grid_car_image_view);
                driverNameTextView = (TextView) convertView.findViewById(R.id.entry_start_grid_driver_name);
                currentTimeTextView = (TextView) convertView.findViewById(R.id.entry_start_grid_time);
                carNumberTextView = (TextView) convertView.findViewById(R.id.entry_start_grid_car_number);
                currentPositionTextView = (TextView) convertView.findViewById(R.id.entry_start_grid_car_position);
                categoryContainer = (LinearLayout) convertView.findViewById(R.id.entry_start_grid_category_container);
                line = convertView.findViewById(R.id.entry_start_grid_car_line);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 have view types of their own, so their flagged layouts are never
        // recycled into other positions; after that, position 2 is TYPE_LEFT and position 3 is
        // TYPE_RIGHT.
        if (position == 0) {
            return TYPE_LEFT_WITH_FLAG;
        } else if (position == 1) {
            return TYPE_RIGHT_WITH_FLAG;
        } else {
            if (position % 2 != 0) {
                return TYPE_RIGHT;
            }
            return TYPE_LEFT;
        }
    }

    /**
     * Appends rather than replaces, then redraws every cell.
     */
    public void addAll(List<StartGridRank> list) {
        mEntries.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mEntries.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (type) {
            case TYPE_LEFT:
                view = inflater.inflate(R.layout.entry_start_grid_left, parent, false);
                break;
            case TYPE_RIGHT:
                view = inflater.inflate(R.layout.entry_start_grid_right, parent, false);
                break;
            case TYPE_LEFT_WITH_FLAG:
                view = inflater.inflate(R.layout.entry_start_grid_left_with_flag, parent, false);
                break;
            case TYPE_RIGHT_WITH_FLAG:
                view = inflater.inflate(R.layout.entry_start_grid_right_with_flag, parent, false);
                break;
            default:
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Entries are read straight by position, and a null entry skips binding altogether.
        StartGridRank entry = mEntries.get(position);

        if (entry != null) {
            // Clearing both the Glide request and the drawable stops a recycled holder from
            // showing another car's image.
            if (!TextUtils.isEmpty(entry.getCarUrl())) {
                Glide.with(viewHolder.itemView.getContext())
                        .load(entry.getCarUrl())
                        .fitCenter()
                        .into(viewHolder.carImageView);
            } else {
                Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.carImageView);
                viewHolder.carImageView.setImageDrawable(null);
            }
            // The category colour is set first. For the leader only, it is then replaced by the
            // flag drawable and the colour moves to the line view; since position 0 has a view
            // type of its own, no other holder inherits the flag.
            viewHolder.categoryContainer.setBackgroundColor(entry.getColor());
            if (position == 0) {
                viewHolder.categoryContainer.setBackgroundResource(R.drawable.leader_grid_flag);
                viewHolder.line.setBackgroundColor(entry.getColor());
            }
            // An empty or missing driver name hides the label instead of showing blank text.
            if (entry.getPilot() != null && !TextUtils.isEmpty(entry.getPilot())) {
                viewHolder.driverNameTextView.setVisibility(View.VISIBLE);
                viewHolder.driverNameTextView.setText(entry.getPilot());
            } else {
                viewHolder.driverNameTextView.setVisibility(View.GONE);
            }
            // 83.456 s is shown as "01:23.456''", and 83.05 s as "01:23.050''".
            long sec = (long) entry.getTime();
            // Rounding instead of truncating turns 83.05, whose fraction times 1000 is just under
            // 50 in floating point, into 50 rather than 49.
            long milSec = Math.round(1000 * (entry.getTime() - sec));

            viewHolder.currentTimeTextView.setText(DateUtils.formatElapsedTime(sec) + "." + String.format("%03d", milSec) + "''");
            // Numbers and ranks below 10 are zero-padded: car 7 shows "#07" and rank 3 shows "03".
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
    }

    @Override
    public int getItemCount() {
        // Exactly one cell per entry, with no filler cells.
        return mEntries.size();
    }
}
