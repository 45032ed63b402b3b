/*
 * Spinner adapter over a list of categories that shows each category's name, using
 * R.layout.item_filter for the closed spinner and R.layout.item_filter_dropdown for the dropdown
 * rows.
 */
package com.galvimex.andwec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Category;

import java.util.ArrayList;

public class CategoriesSpinnerAdapter extends ArrayListAdapter<Category> implements SpinnerAdapter {


    public CategoriesSpinnerAdapter(ArrayList<Category> categories) {
        super(categories);
    }


    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, Category item) {
        // Expects a non-null convertView whose root is a TextView, as the layout from getLayoutId
        // must be.
        TextView textView = (TextView) convertView;
        textView.setText(item.name);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows are inflated here, or convertView is reused when one is given; the root
        // view must be a TextView.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_filter_dropdown, parent, false);
        }

        Category item = getItem(position);
        TextView textView = (TextView) convertView;
        textView.setText(item.name);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter;
    }


}
