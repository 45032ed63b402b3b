/*
 * Lists RaceInfo items in a spinner as plain text names. It uses item_filter for the closed
 * spinner and item_filter_dropdown for each open row.
 */
package com.galvimex.andwec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.util.ArrayList;

public class RacesSpinnerAdapter extends ArrayListAdapter<RaceInfo> implements SpinnerAdapter {

    public RacesSpinnerAdapter(ArrayList<RaceInfo> data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, RaceInfo item) {
        TextView textView = (TextView) convertView;
        boolean isFrench = LocaleHelper.isFrenchDefaultLanguage(convertView.getContext());
        textView.setText(item.getName(isFrench));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // With no recycled view, the dropdown row is inflated here. Its root must be a TextView
        // for the cast below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_filter_dropdown, parent, false);
        }
        RaceInfo item = getItem(position);

        boolean isFrench = LocaleHelper.isFrenchDefaultLanguage(convertView.getContext());
        TextView textView = (TextView) convertView;
        textView.setText(item.getName(isFrench));
        return convertView;
    }
}
