/*
 * List adapter of car categories that tracks a selected flag for each position, drawing selected
 * rows with white text and the others with the filter_not_selected colour. Every position starts
 * selected, both in the constructor and after setData. check toggles one position and redraws.
 * Each row also gets an even flag from its position parity for its EvenRelativeLayout root.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.views.CheckableCategoryView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayListAdapter<Category> {

    /**
     * Keyed by row position rather than by category, so a selection belongs to a position when the
     * data changes.
     */
    private SparseBooleanArray mSelectedItems = new SparseBooleanArray();
    private int mColorNotSelected;
    private int mColorSelected;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        super(categories);
        mColorNotSelected = context.getResources().getColor(R.color.filter_not_selected);
        mColorSelected = Color.WHITE;
        // Marks each category selected; with null data nothing is marked.
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                mSelectedItems.put(i, true);
            }
        }
    }

    @Override
    public void setData(ArrayList<Category> data) {
        super.setData(data);
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                mSelectedItems.put(i, true);
            }
        }
    }

    /**
     * Returns the new state: a position never stored reads as false, so the first check on it
     * selects it and returns true.
     */
    public boolean check(int position) {
        boolean state = mSelectedItems.get(position, false);
        if (state) {
            mSelectedItems.put(position, false);
        } else {
            mSelectedItems.put(position, true);
        }
        notifyDataSetChanged();
        return !state;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, Category item) {
        final ViewHolder holder;
        // The holder is created once per recycled view and kept in its tag; convertView must be
        // non-null here.
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.catName);
            holder.mColor = (CheckableCategoryView) convertView.findViewById(R.id.colorView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTitle.setText(item.name);
        holder.mColor.setColor(item.getColor());

        if (mSelectedItems.get(position, false)) {
            holder.mTitle.setTextColor(mColorSelected);
            holder.mColor.setSelected(true);
        } else {
            holder.mTitle.setTextColor(mColorNotSelected);
            holder.mColor.setSelected(false);
        }

        // Position parity drives the alternate row styling; the root of item_car_category must be
        // an EvenRelativeLayout.
        final boolean isEven = (position % 2 == 0);
        ((EvenRelativeLayout) convertView).setEven(isEven);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_category;
    }

    public static class ViewHolder {
        public TextView mTitle;
        public CheckableCategoryView mColor;
    }

}
