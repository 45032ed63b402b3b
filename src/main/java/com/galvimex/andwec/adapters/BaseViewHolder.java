/*
 * View holder whose item view is also a CompoundView that stores its model.
 */
package com.galvimex.andwec.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public CompoundView compoundView;

    {
        // The instance initializer runs after super(itemView); an item view that is not a
        // CompoundView throws ClassCastException.
        compoundView = (CompoundView) itemView;
    }

    public interface CompoundView<T> {
        public T getModel();

        public void setModel(T model);
    }

}
