/*
 * Keeps the adapter's items in its own ArrayList and pairs each change with the narrowest
 * RecyclerView notification: a full refresh on replace, an inserted range on add, a changed item
 * on set.
 */
package com.galvimex.andwec.abstracts;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A subclass of {@link BaseRecyclerAdapter} that manages a backing List.
 * This facilitates adding and replacing items, and updating the RecyclerView to
 * reflect these changes.
 *
 * @param <T> The type of object this adapter is holding.
 */
public abstract class BaseRecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {

    private List<T> mData;


    public BaseRecyclerArrayAdapter() {
        mData = new ArrayList<>();
    }

    public BaseRecyclerArrayAdapter(OnItemClickListener<VH> onItemClickListener) {
        super(onItemClickListener);
        mData = new ArrayList<>();
    }

    /**
     * Copies the given items into the existing list; null leaves it empty.
     */
    public void setData(Collection<? extends T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
    
    public void addItem(T item){
        mData.add(item);
        // The new item is last, so after growing from 3 to 4 items position 3 is notified.
        notifyItemInserted(mData.size() - 1);
    }

    public void addItem(int index, T item){
        mData.add(index, item);
        notifyItemInserted(index);
    }
    
    public void addItems(Collection<? extends T> data) {
        if (data != null) {
            // The old size is the first inserted position: 4 items plus 3 added gives
            // notifyItemRangeInserted(4, 3).
            final int insertedCount = getItemCount();
            mData.addAll(data);
            notifyItemRangeInserted(insertedCount, getItemCount() - insertedCount);
        }
    }

    public void addItems(int index, Collection<? extends T> data) {
        if (data != null) {
            // Index must be within 0..size or List.addAll throws before any notification is sent.
            mData.addAll(index, data);
            notifyItemRangeInserted(index, data.size());
        }
    }

    public void setItem(int index, T item) {
        mData.set(index, item);
        notifyItemChanged(index);
    }

    /**
     * Returns the live list, so changes made through it send no notification.
     */
    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

}
