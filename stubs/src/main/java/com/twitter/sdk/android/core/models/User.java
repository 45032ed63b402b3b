// Stand-in for Twitter Kit 1.x: a tweet's author as the Twitter API's JSON gives it.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("name")
    public String name;
    @SerializedName("screen_name")
    public String screenName;
}
