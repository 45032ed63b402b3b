/*
 * Base social-wall post holding content type, date, link, type and id. Gson can fill it by
 * reflection through the annotated fields, or subclass constructors can fill it by hand from a
 * JsonObject. Both paths use the same keys, and identity rests on id alone.
 */
package com.galvimex.andwec.bo.socialwall;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class PostItem {

    public static final String CONTENT_TYPE = "content_type";

    public static final String CONTENT_TYPE_INSTAGRAM = "instagram";
    public static final String CONTENT_TYPE_FACEBOOK = "facebook";
    public static final String CONTENT_TYPE_TWITTER = "twitter";

    private static final String DATE = "date";
    private static final String LINK = "link";
    private static final String TYPE = "type";
    private static final String ID = "id";

    /**
     * The SerializedName keys reuse the constants that the JsonObject constructor reads, so both
     * ways of building a post map the same JSON names.
     */
    @SerializedName(CONTENT_TYPE)
    private String contentType;
    @SerializedName(DATE)
    private long date;
    @SerializedName(LINK)
    private String link;
    @SerializedName(TYPE)
    private String type;
    @SerializedName(ID)
    private String id;

    /**
     * Left empty for Gson, which fills the annotated fields by reflection.
     */
    public PostItem() {
        // nothing to init
    }

    /**
     * Every key is optional: an absent key leaves its field at the default, which is null for
     * strings and 0 for date.
     */
    protected PostItem(JsonObject object) {
        if (object.get(CONTENT_TYPE) != null) {
            contentType = object.get(CONTENT_TYPE).getAsString();
        }
        if (object.get(DATE) != null) {
            date = object.get(DATE).getAsLong();
        }
        if (object.get(LINK) != null) {
            link = object.get(LINK).getAsString();
        }
        if (object.get(TYPE) != null) {
            type = object.get(TYPE).getAsString();
        }
        if (object.get(ID) != null) {
            id = object.get(ID).getAsString();
        }
    }

    public String getContentType() {
        return contentType;
    }

    public long getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    /**
     * Posts are equal when their ids match, whatever their other fields or subclass, e.g. a
     * FacebookPost and a TwitterPost that both have id "42".
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PostItem)) return false;

        if (getId().equals(((PostItem) o).getId())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, in line with equals.
        return getId().hashCode();
    }

}
