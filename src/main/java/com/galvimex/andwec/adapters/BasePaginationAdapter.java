/*
 * RecyclerView adapter base that holds a list of items and asks a listener for the next page while
 * items are being bound. setData replaces the list and addData appends to it. Both clear the
 * pending-request flag that is set when a page is requested, so only one page request is
 * outstanding at a time.
 */
package com.galvimex.andwec.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePaginationAdapter<K, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public static final int LIMIT = 25;
    protected ArrayList<K> mData = new ArrayList<>();
    private OnPaginationListener mImplPagination;
    /**
     * True from a page request until setData or addData is called; while true, no further page is
     * requested.
     */
    private boolean isSendRequest;

    public void setPaginationListener(OnPaginationListener impl) {
        mImplPagination = impl;
    }

    public ArrayList<K> getData() {
        return mData;
    }

    public void setData(List<K> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
        isSendRequest = false;
    }

    public void addData(List<K> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
        // Reset even when the page is empty or null.
        isSendRequest = false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public K getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        if (mImplPagination != null && !isSendRequest) {
            if (getItemCount() > 0) {
                checkAndPagination(position);
            }
        }
    }

    private void checkAndPagination(int position) {
        // A page is requested when the bound item is getLimit()/3 items from the end and the count
        // is a whole number of pages: with 25 per page and 50 items, 25/3 is 8, so binding
        // position 42 requests page 2.
        boolean isNeedPage = getItemCount() - position == getLimit() / 3;
        if (isNeedPage && getItemCount() % getLimit() == 0) {
            int page = getItemCount() / getLimit();
            mImplPagination.onPagination(page);
            isSendRequest = true;
        }
    }

    public int getLimit() {
        return LIMIT;
    }

    public interface OnPaginationListener {
        void onPagination(int page);
    }
}
