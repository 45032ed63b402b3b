/*
 * Builds a Facebook post from a Gson object. SimplePost and PostItem parse the shared fields
 * first, then the optional facebook_id value is read; it stays null when the key is absent.
 */
package com.galvimex.andwec.bo.socialwall;

import com.google.gson.JsonObject;

public class FacebookPost extends SimplePost {

    private static final String FACEBOOK_ID = "facebook_id";

    private String facebookId;

    public FacebookPost(JsonObject object) {
        super(object);
        if (object.get(FACEBOOK_ID) != null) {
            facebookId = object.get(FACEBOOK_ID).getAsString();
        }
    }

    public String getFacebookId() {
        return facebookId;
    }

}
