/*
 * Adds to PostItem the message, author and image list shared by social posts, parsed from the same
 * JsonObject after the base constructor has read the common keys. Subclasses call this constructor
 * and then read their own network-specific id.
 */
package com.galvimex.andwec.bo.socialwall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class SimplePost extends PostItem {

    private static final String IMAGE = "image";
    private static final String MESSAGE = "message";
    private static final String FROM = "from";

    private String message;
    private From from;
    /**
     * Starts empty, so getImages returns an empty list rather than null when the image key is
     * absent.
     */
    private List<String> images = new ArrayList<>();

    public SimplePost(JsonObject object) {
        super(object);
        JsonElement imagesE = object.get(IMAGE);

        // The image key may hold an array of strings or a single string, and both end up as list
        // entries, e.g. "a.jpg" becomes ["a.jpg"].
        if (imagesE != null) {
            if (imagesE.isJsonArray()) {
                JsonArray imagesJson = imagesE.getAsJsonArray();
                for (JsonElement element : imagesJson) {
                    images.add(element.getAsString());
                }
            } else {
                images.add(imagesE.getAsString());
            }
        }
        if (object.get(MESSAGE) != null) {
            message = object.get(MESSAGE).getAsString();
        }
        // The author is a nested object parsed by From; without the key, getFrom returns null.
        if (object.get(FROM) != null) {
            from = new From(object.get(FROM).getAsJsonObject());
        }
    }

    public String getMessage() {
        return message;
    }

    public From getFrom() {
        return from;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Author of a post, built from the nested from object; name, id and avatar_url each stay null
     * when their key is missing. As a non-static inner class, it holds a reference to its
     * enclosing post.
     */
    public class From {

        public static final String NAME = "name";
        public static final String ID = "id";
        public static final String AVATAR_URL = "avatar_url";

        private String name;
        private String id;
        private String avatarUrl;

        public From(JsonObject object) {
            if (object.get(NAME) != null) {
                name = object.get(NAME).getAsString();
            }
            if (object.get(ID) != null) {
                this.id = object.get(ID).getAsString();
            }
            if (object.get(AVATAR_URL) != null) {
                avatarUrl = object.get(AVATAR_URL).getAsString();
            }
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

    }

}
