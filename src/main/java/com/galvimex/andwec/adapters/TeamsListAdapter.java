/*
 * Drives an expandable list of teams whose children are the team's cars, each labelled by car
 * number. Group and child rows share one ViewHolder type and are recycled through view tags.
 * getGroupView asks getChildrenCount whether to show an expand arrow and which way it points.
 * setData and setSelected both store state that the view methods read, then redraw, so the
 * selected team or car shows as checked and rows alternate by their team's position.
 */
package com.galvimex.andwec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Car;
import com.galvimex.andwec.bo.Team;
import com.galvimex.utils.CheckableEvenRelativeLayout;

import java.util.ArrayList;

public class TeamsListAdapter extends BaseExpandableListAdapter {

    public static final String FORMAT = "#%02d";
    private ArrayList<Team> mData;

    /**
     * -1 means nothing is selected. A group match alone checks the team row, while a car row needs
     * both the group and the child to match.
     */
    private int mSelectedGroup = -1;
    private int mSelectedChild = -1;

    public TeamsListAdapter(ArrayList<Team> data) {
        super();
        mData = data;
    }

    public void setData(ArrayList<Team> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    public int getChildrenCount(int groupPosition) {
        Team team = (Team) getGroup(groupPosition);
        if (team != null && team.cars != null) {
            // A team with one car reports no children, so it cannot expand and its row shows no
            // arrow; two cars give two children.
            if (team.cars.size() == 1) {
                return 0;
            } else {
                return team.cars.size();
            }
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        // A position past the end, or no data at all, gives null rather than an exception.
        if (mData != null && groupPosition < mData.size()) {
            return mData.get(groupPosition);
        }
        return null;
    }

    public Object getChild(int groupPosition, int childPosition) {
        Team team = (Team) getGroup(groupPosition);
        if (team != null && team.cars != null && team.cars.size() > childPosition) {
            return team.cars.get(childPosition);
        }
        return null;
    }

    public void setSelected(int group, int child) {
        this.mSelectedGroup = group;
        this.mSelectedChild = child;
        notifyDataSetChanged();
    }

    /**
     * Every id is 0 and hasStableIds is false, so ids cannot be used to tell rows apart.
     */
    public long getGroupId(int groupPosition) {
        return 0;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);

            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mArrow = ((ImageView) convertView.findViewById(R.id.arrow));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Team team = (Team) getGroup(groupPosition);
        holder.mName.setText(team.name_id);

        if (getChildrenCount(groupPosition) > 0) {
            holder.mArrow.setVisibility(View.VISIBLE);
            // The parent must be an ExpandableListView for this cast, and the arrow follows its
            // current expansion state.
            if (((ExpandableListView) parent).isGroupExpanded(groupPosition)) {
                holder.mArrow.setImageResource(R.drawable.ic_arrow_opened);
            } else {
                holder.mArrow.setImageResource(R.drawable.ic_arrow_closed);
            }
        } else {
            holder.mArrow.setVisibility(View.GONE);
        }

        ((CheckableEvenRelativeLayout) convertView).setChecked(groupPosition == mSelectedGroup);

        ((CheckableEvenRelativeLayout) convertView).setEven(groupPosition % 2 == 0);

        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_car, parent, false);

            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Car car = (Car) getChild(groupPosition, childPosition);
        // FORMAT puts a hash before a two-digit number, so car 8 shows "#08".
        holder.mName.setText(String.format(FORMAT, car.number));

        ((CheckableEvenRelativeLayout) convertView).setChecked(groupPosition == mSelectedGroup && childPosition == mSelectedChild);
        ((CheckableEvenRelativeLayout) convertView).setEven(groupPosition % 2 == 0);

        return convertView;
    }

    /**
     * Every car row accepts clicks, so the list can report child selections.
     */
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Group rows fill both fields, while car rows only set mName and leave mArrow null.
     */
    static public class ViewHolder {
        public TextView mName;
        public ImageView mArrow;
    }
}
