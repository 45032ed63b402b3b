package com.galvimex.utils.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list-backed {@link RecyclerView.Adapter}: subclasses give the layout and the holder of each
 * view type and bind one item at a time. Item clicks wired by
 * {@link BaseViewHolder#setOnClickListener()} reach {@link #onItemClick(View, int)} and then the
 * listener set with {@link #setOnItemClickListener(OnItemClickListener)}.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    private List<T> items;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.mContext = context;
        this.items = items != null ? items : new ArrayList<T>();
    }

    /**
     * Replaces the items with a copy of the given list and redraws.
     */
    public void setData(List<T> data) {
        items = data != null ? new ArrayList<>(data) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return getViewHolderInstance(view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, getItemAt(position), position, holder.getItemViewType());
    }

    void dispatchItemClick(View view, int position) {
        onItemClick(view, position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position);
        }
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract VH getViewHolderInstance(View inflatedView, int viewType);

    protected abstract void onBindViewHolder(VH holder, T item, int position, int viewType);

    public abstract void onItemClick(View view, int position);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
