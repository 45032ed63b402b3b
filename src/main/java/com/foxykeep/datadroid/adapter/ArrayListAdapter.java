package com.foxykeep.datadroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over an ArrayList; rows are inflated from {@link #getLayoutId()} and bound by
 * {@link #doGetView}.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mData;

    public ArrayListAdapter(ArrayList<T> data) {
        mData = data;
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public void setData(ArrayList<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        return doGetView(position, convertView, parent, getItem(position));
    }

    public abstract int getLayoutId();

    /**
     * Binds the item to convertView, never null, and returns the row view.
     */
    public abstract View doGetView(int position, View convertView, ViewGroup parent, T item);
}
