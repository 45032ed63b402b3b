/*
 * RecyclerView adapter over an owned list of tweets, each bound to a CompactTweetViewWrapperView
 * found in the item layout. Unlike the ListView adapter, setTweets does not notify, so callers
 * must report inserted ranges themselves; updateTweet reports its single changed position.
 * Subclasses can swap the row layout and holder through getLayoutId and getTweetViewHolder.
 */
package com.galvimex.twitternetcolibv2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.view.CompactTweetViewWrapperView;
import com.galvimex.twitternetcolibv2.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class BaseTwitterRecyclerAdapter extends RecyclerView.Adapter<BaseTwitterRecyclerAdapter.TweetViewHolder> {

    private TwitterActionButtonHandler mHandler;

    private List<Tweet> mTweets = new ArrayList<>();

    public BaseTwitterRecyclerAdapter(TwitterActionButtonHandler handler) {
        mHandler = handler;
    }

    @Override
    public int getItemCount() {
        return mTweets.size();
    }

    public Tweet getItem(int position) {
        return mTweets.get(position);
    }

    protected int getLayoutId() {
        return R.layout.twitter_list_item_tweet;
    }

    @Override
    public TweetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        TweetViewHolder tweetViewHolder = getTweetViewHolder(view);
        // Each holder gets the handler once at creation; binding later only sets the tweet.
        tweetViewHolder.compactView.setActionButtonHandler(mHandler);
        return tweetViewHolder;
    }

    protected TweetViewHolder getTweetViewHolder(View view) {
        return new TweetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TweetViewHolder holder, int position) {
        holder.compactView.setTweet(getItem(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are tweet ids; the recycler fragment passes the last one as the max id for the next
        // page.
        return getItem(position).id;
    }

    public List<Tweet> getTweets() {
        return mTweets;
    }

    public void setTweets(List<Tweet> tweets) {
        mTweets.clear();
        // Sends no notification, so any caller that skips notifyItemRangeInserted or a similar
        // call leaves the RecyclerView out of step with this list.
        if (tweets != null) mTweets.addAll(tweets);
    }

    public void updateTweet(Tweet tweet) {
        for(int i = 0; i < getItemCount(); i++) {
            if (getItemId(i) == tweet.id) {
                mTweets.set(i, tweet);
                // notifyItemChanged rebinds only that row. A tweet whose id is absent is ignored.
                notifyItemChanged(i);
                return;
            }
        }
    }

    public static class TweetViewHolder extends RecyclerView.ViewHolder {
        public final CompactTweetViewWrapperView compactView;
        public TweetViewHolder(View itemView) {
            super(itemView);
            // Any layout returned by getLayoutId must contain a compactTweetView of this type,
            // since it is cast and used without a check.
            compactView = (CompactTweetViewWrapperView) itemView.findViewById(R.id.compactTweetView);
        }
    }

}
