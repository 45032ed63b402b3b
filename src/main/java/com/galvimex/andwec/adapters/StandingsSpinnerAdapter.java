/*
 * Feeds ranking types to a spinner and labels both the closed view and each drop-down row with the
 * title RankingType.getTitle returns for the view's context. The closed view uses item_filter and
 * the drop-down rows use item_standings_dropdown.
 */
package com.galvimex.andwec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.standings.RankingType;

import java.util.ArrayList;

public class StandingsSpinnerAdapter extends ArrayListAdapter<RankingType> implements SpinnerAdapter {

    public StandingsSpinnerAdapter(ArrayList<RankingType> items) {
        super(items);
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent,
                          RankingType item) {
        // The passed view is cast to TextView unchecked, so it must be non-null and have a
        // TextView root.
        TextView textView = (TextView) convertView;
        textView.setText(item.getTitle(textView.getContext()));
        return textView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A drop-down row is inflated only when no recycled row is supplied; otherwise the
            // given one is relabelled.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_standings_dropdown, parent, false);
        }

        RankingType item = getItem(position);
        TextView textView = (TextView) convertView;
        textView.setText(item.getTitle(textView.getContext()));

        return convertView;
    }
}
