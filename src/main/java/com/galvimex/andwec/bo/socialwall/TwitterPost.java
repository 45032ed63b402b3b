/*
 * Builds a Twitter post from a Gson object. SimplePost and PostItem parse the shared fields first,
 * then the optional twitter_id value is read; it stays null when the key is absent.
 */
package com.galvimex.andwec.bo.socialwall;

import com.google.gson.JsonObject;

public class TwitterPost extends SimplePost {

    private static final String TWITTER_ID = "twitter_id";

    private String twitterId;

    public TwitterPost(JsonObject object) {
        super(object);
        if (object.get(TWITTER_ID) != null) {
            twitterId = object.get(TWITTER_ID).getAsString();
        }
    }

    public String getTwitterId() {
        return twitterId;
    }

}
