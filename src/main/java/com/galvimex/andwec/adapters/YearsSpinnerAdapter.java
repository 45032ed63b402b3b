/*
 * Feeds a spinner with a list of season years, showing each one as the label
 * AppHelper.getDisplaySeasonName gives for it. The closed spinner uses the item_filter layout and
 * the open list uses item_filter_dropdown.
 */
package com.galvimex.andwec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.AppHelper;

import java.util.ArrayList;

public class YearsSpinnerAdapter extends ArrayListAdapter<Integer> implements SpinnerAdapter {

    public YearsSpinnerAdapter(ArrayList<Integer> list) {
        super(list);
    }

    @Override
    public Integer getItem(int position) {
        // A null entry in the list is shown as season 0 rather than passed on as null.
        return super.getItem(position) != null ? super.getItem(position) : 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter;
    }

    @Override
    public View doGetView(int pos, View convertView, ViewGroup parent, Integer data) {
        ((TextView) convertView).setText(AppHelper.getDisplaySeasonName(data));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            // Inflated only when no recycled view is passed in; the cast below needs the root of
            // item_filter_dropdown to be a TextView, just as doGetView needs for item_filter.
            v = vi.inflate(R.layout.item_filter_dropdown, parent, false);
        }
        ((TextView) v).setText(AppHelper.getDisplaySeasonName(getItem(position)));
        return v;
    }
}
