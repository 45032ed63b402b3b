package com.galvimex.andwec.abstracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.Adapter} that creates its view holders from a {@link LayoutInflater}
 * and dispatches item clicks to an {@link OnItemClickListener}.
 * <p>
 * Subclasses implement {@link #onCreateViewHolder(LayoutInflater, ViewGroup, int)}.
 */

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private View.OnClickListener innerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // This is the holder stored as the item view's tag in onCreateViewHolder.
                final VH holder = (VH) v.getTag();
                // The selected flag is set here and never cleared by this class.
                v.setSelected(true);
                // The position is RecyclerView.NO_POSITION (-1) if the item was removed before the
                // click.
                itemClickListener.onClick(holder.itemView.getContext(), holder, holder.getAdapterPosition());
            }
        }
    };
    
    private OnItemClickListener<VH> itemClickListener;

    public BaseRecyclerAdapter() {
    }
    
    public BaseRecyclerAdapter(OnItemClickListener<VH> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final VH viewHolder = onCreateViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup, viewType);
        // The click wiring is decided when the holder is created. Holders created before
        // setOnItemClickListener stay non-clickable.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(innerClickListener);
        } else {
            viewHolder.itemView.setClickable(false);
        }
        // innerClickListener reads this tag back, so subclasses must not overwrite it.
        viewHolder.itemView.setTag(viewHolder);
        return viewHolder;
    }
    
    protected View.OnClickListener getInnerClickListener(){
        return innerClickListener;
    }

    /**
     * Set the listener to fire when an item in this list is clicked. The first
     * parameter is the Context of the clicked item's view.
     */
    public void setOnItemClickListener(OnItemClickListener<VH> listener) {
        this.itemClickListener = listener;
    }

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType);

    /**
     * Called when a list item is clicked.
     *
     * @see #setOnItemClickListener(OnItemClickListener)
     */
    public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
        void onClick(Context context, VH holder, int position);
    }
}
