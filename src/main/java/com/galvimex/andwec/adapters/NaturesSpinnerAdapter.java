/*
 * Shows category strings in a spinner, translating each through TimelineEvent.getCategoryTrad with
 * the context given at construction. The closed spinner uses item_filter and each open row uses
 * item_filter_dropdown.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.TimelineEvent;

import java.util.ArrayList;

public class NaturesSpinnerAdapter extends ArrayListAdapter<String> implements SpinnerAdapter {

    Context context;

    public NaturesSpinnerAdapter(Context context, ArrayList<String> data) {
        super(data);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, String item) {
        // The row view itself is cast to TextView, so the root of item_filter must be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(TimelineEvent.getCategoryTrad(context, item));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled view, so the dropdown row is inflated
        // here. The root of item_filter_dropdown must likewise be a TextView.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_filter_dropdown, parent, false);
        }
        String item = getItem(position);
        TextView textView = (TextView) convertView;
        textView.setText(TimelineEvent.getCategoryTrad(context, item));
        return convertView;
    }
}
