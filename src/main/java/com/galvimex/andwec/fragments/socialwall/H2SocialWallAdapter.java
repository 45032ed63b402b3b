/*
 * A RecyclerView adapter for the social wall that shows every item in a PostItemView and can
 * narrow the list to one content type. Each call to setData passes the collection through
 * getFiteredResults before handing it to the base adapter, so the stored filter applies to every
 * later data set as well.
 */
package com.galvimex.andwec.fragments.socialwall;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvimex.andwec.abstracts.BaseRecyclerAdapter;
import com.galvimex.andwec.abstracts.BaseRecyclerArrayAdapter;
import com.galvimex.andwec.adapters.BaseViewHolder;
import com.galvimex.andwec.bo.socialwall.PostItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class H2SocialWallAdapter extends BaseRecyclerArrayAdapter<Object, BaseViewHolder> {
    public static final int TYPE_SOCIAL_FEED = 1;
    /**
     * Content type to keep. When empty or null, no filtering is done.
     */
    private String filter;

    public H2SocialWallAdapter(final BaseRecyclerAdapter.OnItemClickListener<BaseViewHolder> onItemClickListener) {
        super(onItemClickListener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        BaseViewHolder.CompoundView compoundView = null;

        switch (viewType) {
            case TYPE_SOCIAL_FEED:
                compoundView = new PostItemView(parent.getContext());
                break;
        }

        baseViewHolder = new BaseViewHolder((android.view.View) compoundView);

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The model is passed as-is, so each item bound here has to be a PostItem for the view to
        // accept it.
        holder.compoundView.setModel(getItem(position));
    }

    @Override
    public int getItemViewType(final int position) {
        //check if it is a photo or filter to deffer viewType
        return getItem(position) instanceof PostItem ? TYPE_SOCIAL_FEED : TYPE_SOCIAL_FEED;
    }

    public void filter(final String tag, final List<Object> results) {
        // The tag is stored before setData runs because setData reads it. For example, "twitter"
        // keeps PostItems of that type and drops the others.
        filter = tag;
        setData(results);
    }

    private Collection<?> getFiteredResults(final Collection<?> collection) {
        if (TextUtils.isEmpty(filter)) {
            return collection;
        }
        List<Object> result = new ArrayList<>();
        // Items that are not PostItems always pass. Order is kept, and the input collection is not
        // changed.
        for (Object item : collection) {
            if (item instanceof PostItem) {
                if (TextUtils.equals(filter, ((PostItem) item).getContentType())) {
                    result.add(item);
                }
            } else {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void setData(final Collection<?> collection) {
        super.setData(getFiteredResults(collection));
    }
}
