/*
 * Expandable list adapter that reads fastest laps from a Bundle. The bundle's "indexes" string
 * list gives the group titles in order, and each title is also the key of a parcelable list of
 * FastestLap rows. Counts and entries are looked up in the bundle on every call rather than
 * cached, so setBundle replaces the whole data set and redraws. Child rows show driver, car, a
 * category colour badge, average speed and lap time, with the labels loaded from resources in the
 * constructor.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.FastestLap;

import java.util.ArrayList;

public class FastestLapsAdapter extends BaseExpandableListAdapter {

    /**
     * Must be non-null: every count and lookup reads it without a null check.
     */
    private Bundle mBundle;
    private String mTimeString;
    private String mAvSpeedString;

    public FastestLapsAdapter(Context context, Bundle bundle) {
        mBundle = bundle;
        mTimeString = context.getString(R.string.__time);
        mAvSpeedString = context.getString(R.string.__average_speed);
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A bundle without "indexes" gives zero groups and so an empty list.
        final ArrayList<String> keysToIndex = mBundle.getStringArrayList("indexes");
        return keysToIndex != null ? keysToIndex.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        final ArrayList<String> keysToIndex = mBundle.getStringArrayList("indexes");
        // A group whose key has no list in the bundle has no children: with indexes ["A", "B"] and
        // only "A" mapped, group 1 has zero children.
        if (keysToIndex != null && keysToIndex.size() > 0) {
            final String key = keysToIndex.get(groupPosition);
            final ArrayList<FastestLap> details = mBundle.getParcelableArrayList(key);
            if (details != null) {
                return details.size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        final ArrayList<String> keysToIndex = mBundle.getStringArrayList("indexes");
        // Returns the group key itself, which getGroupView shows as the title.
        return keysToIndex != null ? keysToIndex.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        final ArrayList<String> keysToIndex = mBundle.getStringArrayList("indexes");
        if (keysToIndex != null) {
            final String key = keysToIndex.get(groupPosition);
            final ArrayList<FastestLap> details = mBundle.getParcelableArrayList(key);
            if (details != null) {
                return details.get(childPosition);
            }
        }
        return null;
    }

    /**
     * Every id is 0, so hasStableIds has to stay false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView groupView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            groupView = (TextView) inflater.inflate(R.layout.item_group_race_info, parent, false);
        } else {
            groupView = (TextView) convertView;
        }
        groupView.setText((String) getGroup(groupPosition));
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_child_race_info, parent, false);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mCar = (TextView) convertView.findViewById(R.id.car);
            holder.mCategory = (TextView) convertView.findViewById(R.id.category);
            holder.mSpeed = (TextView) convertView.findViewById(R.id.speed);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getChild returns null when the key has no list, but getChildrenCount reports 0 in that
        // case, so rows are only drawn for existing entries.
        FastestLap details = (FastestLap) getChild(groupPosition, childPosition);
        holder.mName.setText(details.driver);
        holder.mCar.setText(details.car);
        // Rows without a category clear the text and use a fully transparent background, so a
        // recycled view keeps no old badge.
        if (details.category != null) {
            holder.mCategory.setText(details.category.name);
            holder.mCategory.setBackgroundColor(details.category.getColor());
        } else {
            holder.mCategory.setText(null);
            holder.mCategory.setBackgroundColor(0x00000000);
        }
        // Each value follows its resource label and a single space.
        holder.mSpeed.setText(mAvSpeedString + " " + details.getAverageSpeed());
        holder.mTime.setText(mTimeString + " " + details.time);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as not selectable.
        return false;
    }

    public static class ViewHolder {
        public TextView mName;
        public TextView mCategory;
        public TextView mCar;
        public TextView mSpeed;
        public TextView mTime;
    }
}
