/*
 * Binds a list of Session items to a spinner and shows each session's French or English name. The
 * closed spinner view and each drop-down row fill a single TextView the same way: they use name_fr
 * when ActivityHelper.isFrench reports true for the view's context, and name_en otherwise. The
 * closed view uses item_filter and the drop-down rows use item_filter_dropdown.
 */
package com.galvimex.andwec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.helpers.ActivityHelper;

import java.util.ArrayList;

public class SessionsRaceSpinnerAdapter extends ArrayListAdapter<Session> implements SpinnerAdapter {

    public SessionsRaceSpinnerAdapter(ArrayList<Session> items) {
        super(items);
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, Session item) {
        // The view handed in is cast straight to TextView with no null check, so it must already
        // exist and have a TextView root.
        TextView textView = (TextView) convertView;
        boolean isFrench = ActivityHelper.isFrench(textView.getContext());
        textView.setText(isFrench ? item.name_fr : item.name_en);
        return textView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_dropdown, parent, false);
        }

        Session item = getItem(position);
        TextView textView = (TextView) convertView;
        boolean isFrench = ActivityHelper.isFrench(textView.getContext());
        textView.setText(isFrench ? item.name_fr : item.name_en);

        return convertView;
    }
}
