/*
 * ListView adapter that shows an owned list of tweets in compact tweet views, keyed by tweet id.
 * setTweets replaces the list contents and notifies, updateTweet swaps in one changed tweet, and
 * getView binds rows and wires the action-button handler into each newly inflated row.
 */
package com.galvimex.twitternetcolibv2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.view.CompactTweetViewWrapperView;
import com.galvimex.twitternetcolibv2.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class BaseTwitterAdapter extends BaseAdapter {

    private TwitterActionButtonHandler mHandler;

    private List<Tweet> mTweets = new ArrayList<>();

    public BaseTwitterAdapter(TwitterActionButtonHandler handler) {
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mTweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return mTweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are tweet ids, which updateTweet and the list fragment's paging use to find
        // tweets.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompactTweetViewWrapperView viewWrapper;
        if (convertView == null) {
            // The layout root must be a CompactTweetViewWrapperView. The handler is set only at
            // inflation, because recycled views already carry it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.twitter_list_item_tweet, parent, false);
            viewWrapper = (CompactTweetViewWrapperView) convertView;
            viewWrapper.setActionButtonHandler(mHandler);
        } else {
            viewWrapper = (CompactTweetViewWrapperView) convertView;
        }
        viewWrapper.setTweet(getItem(position));
        return convertView;
    }

    public List<Tweet> getTweets() {
        // Returns the live internal list, not a copy, so changing it directly skips
        // notifyDataSetChanged.
        return mTweets;
    }

    public void setTweets(List<Tweet> tweets) {
        mTweets.clear();
        // A null argument just empties the adapter.
        if (tweets != null) mTweets.addAll(tweets);
        notifyDataSetChanged();
    }

    public void updateTweet(Tweet tweet) {
        // Linear search by id. Only the first match is replaced, and an unknown id changes
        // nothing.
        for(int i = 0; i < getCount(); i++) {
            if (getItemId(i) == tweet.id) {
                mTweets.set(i, tweet);
                notifyDataSetChanged();
                return;
            }
        }
    }
}
