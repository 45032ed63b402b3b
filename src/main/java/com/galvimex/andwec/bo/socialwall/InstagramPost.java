/*
 * Gson fills this post from an Instagram JSON object. The author comes from the "from" object and
 * the picture URL from images.standard_resolution.url. The nested classes mirror those JSON
 * objects, and a getter returns null when its key was absent.
 */
package com.galvimex.andwec.bo.socialwall;

import com.google.gson.annotations.SerializedName;

/**
 * Instagram post filled by Gson: its author under "from" and its picture under
 * "images"."standard_resolution".
 */
public class InstagramPost extends PostItem {

    @SerializedName("from")
    private User from;
    @SerializedName("images")
    private Images images;

    public User getFrom() {
        return from;
    }

    public Images getImages() {
        return images;
    }

    public static class User {
        @SerializedName("username")
        private String userName;
        @SerializedName("full_name")
        private String fullName;
        @SerializedName("profile_picture")
        private String profilePicture;

        public String getUserName() {
            return userName;
        }

        public String getFullName() {
            return fullName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }
    }

    public static class Images {
        /**
         * Gson maps this field by the annotation, not by its name. standard_resolution is the only
         * image size read.
         */
        @SerializedName("standard_resolution")
        private Image standartImage;

        public Image getStandartImage() {
            return standartImage;
        }
    }

    public static class Image {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
