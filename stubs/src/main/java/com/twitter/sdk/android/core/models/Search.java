// Stand-in for Twitter Kit 1.x: a search answer, its tweets under "statuses".
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {
    @SerializedName("statuses")
    public List<Tweet> tweets;
}
