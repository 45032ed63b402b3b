// Stand-in for Twitter Kit 1.x: a tweet as the Twitter API's JSON gives it.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
    @SerializedName("id")
    public long id;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("text")
    public String text;
    @SerializedName("user")
    public User user;
    @SerializedName("retweeted_status")
    public Tweet retweetedStatus;
    @SerializedName("retweeted")
    public boolean retweeted;
    @SerializedName("retweet_count")
    public int retweetCount;
    @SerializedName("favorited")
    public boolean favorited;
    @SerializedName("favorite_count")
    public int favoriteCount;
}
