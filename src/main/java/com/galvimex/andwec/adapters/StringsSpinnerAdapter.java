/*
 * Shows plain strings in a spinner: the closed view, from item_filter, and each drop-down row,
 * from item_filter_dropdown, display the string itself as their text.
 */
package com.galvimex.andwec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;

import java.util.ArrayList;

public class StringsSpinnerAdapter extends ArrayListAdapter<String> implements SpinnerAdapter {

    public StringsSpinnerAdapter(ArrayList<String> items) {
        super(items);
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent,
                          String item) {
        // The given view is cast to TextView without a null check, so it must exist and have a
        // TextView root.
        TextView textView = (TextView) convertView;
        textView.setText(item);
        return textView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A drop-down row is inflated only when none is passed in for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_dropdown, parent, false);
        }

        String item = getItem(position);
        TextView textView = (TextView) convertView;
        textView.setText(item);

        return convertView;
    }
}
