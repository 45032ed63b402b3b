package com.galvimex.utils.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a {@link BaseRecyclerAdapter} row.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Makes a click on the row call its adapter's item click handling with the row's position.
     */
    public void setOnClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && getBindingAdapter() instanceof BaseRecyclerAdapter) {
                    ((BaseRecyclerAdapter<?, ?>) getBindingAdapter()).dispatchItemClick(v, position);
                }
            }
        });
    }
}
