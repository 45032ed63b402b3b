/*
 * Models a user built either from a JSON object or from a Parcel, together with a list of Metadata
 * entries that can be looked up by key. The JSON constructor fills the final fields and appends
 * one Metadata per array element. writeToParcel and the Parcel constructor must keep the same
 * field order for a round trip to work. getMetadata searches the metadata list without regard to
 * case.
 */
package com.galvimex.andwec.bo.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class User implements Parcelable {

    private static final String TENANT_ID = "tenant_id";
    private static final String EMAIL = "email";
    private static final String COUNTRY = "country";
    private static final String FK_TAG_ID = "fk_tag_id";
    private static final String SDF_IS_VIP = "sdf_is_vip";
    private static final String CREATED_AT = "created_at";
    private static final String SUBSCRIBES = "Subscribes";
    private static final String VISIBILITY = "visibility";
    private static final String METADATA = "metadata";
    private static final String _ID = "id";
    private static final String __V = "__v";
    private static final String NB_PHOTO = "nb_photo";
    private static final String AVATAR_FORMATS = "avatar_formats";
    private static final String NICKNAME = "nickname";
    private static final String NB_CONNEXION = "nb_connexion";
    private static final String SDF_IS_VISIBLE = "sdf_is_visible";
    private static final String SDF_IS_IN_STADE = "sdf_is_in_stade";

    /**
     * Absent numeric fields default to -1 (created_at to -1L) and absent string fields to empty
     * strings, so a caller can test for -1 to detect a missing count or timestamp.
     */
    public User(JSONObject object) {
        this.__v = object.optInt(__V, -1);
        this.tenant_id = object.optString(TENANT_ID);
        this.visibility = object.optString(VISIBILITY);
        this.nb_photo = object.optInt(NB_PHOTO, -1);
        this.first_name = object.optString(FIRST_NAME);
        this._id = object.optString(_ID);
        this.email = object.optString(EMAIL);
        this.nb_connexion = object.optInt(NB_CONNEXION, -1);
        this.last_name = object.optString(LAST_NAME);
        this.country = object.optString(COUNTRY);
        this.created_at = object.optLong(CREATED_AT, -1L);
        this.nickname = object.optString(NICKNAME);
        // A missing or non-array metadata value yields null here and the list stays empty; entries
        // are appended in array order, which is the order getMetadata searches.
        JSONArray metadata = object.optJSONArray(METADATA);
        if (metadata != null) {
            for (int i = 0; i < metadata.length(); i++) {
                this.metadata.add(new Metadata(metadata.optJSONObject(i)));
            }
        }
        this.fk_tag_id = object.optString(FK_TAG_ID);
    }

    /**
     * Reads in exactly the order writeToParcel writes: the ints, strings, long timestamp and
     * metadata list must line up one for one, since a Parcel carries no field names.
     */
    public User(Parcel in) {
        __v = in.readInt();
        tenant_id = in.readString();
        visibility = in.readString();
        nb_photo = in.readInt();
        first_name = in.readString();
        country = in.readString();
        _id = in.readString();
        email = in.readString();
        nb_connexion = in.readInt();
        last_name = in.readString();
        created_at = in.readLong();
        nickname = in.readString();
        // Appends into the list created by the field initializer, which runs before this
        // constructor body, so the list is not null here.
        in.readList(metadata, Metadata.class.getClassLoader());
        fk_tag_id = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(__v);
        dest.writeString(tenant_id);
        dest.writeString(visibility);
        dest.writeInt(nb_photo);
        dest.writeString(first_name);
        dest.writeString(country);
        dest.writeString(_id);
        dest.writeString(email);
        dest.writeInt(nb_connexion);
        dest.writeString(last_name);
        dest.writeLong(created_at);
        dest.writeString(nickname);
        dest.writeList(metadata);
        dest.writeString(fk_tag_id);
    }

    public static final String IS = "is";
    public static final String FRIEND = "friend";
    public static final String OUTGOING_PENDING_FRIENDSHIP = "outgoing_pending_friendship";
    public static final String INCOMMING_PENDING_FRIENDSHIP = "incomming_pending_friendship";

    public static final String EVERYBODY = "everybody";
    public static final String ONLY_FRIENDS = "only_friends";
    public static final String ONLY_ME = "only_me";

    public static final String LAST_NAME = "last_name";
    public static final String FIRST_NAME = "first_name";
    public static final String FUNCTION = "function";
    public static final String COMPANY = "company";

    private static String AVATAR_SMALL = "small_square";
    private static String AVATAR_MEDIUM = "medium_square";
    private static String AVATAR_BIG = "large_square";

    public final int __v;
    public final String tenant_id;
    public final String visibility;
    public final int nb_photo;
    public final String first_name;
    public final String _id;
    public final String email;
    public final String country;
    public final int nb_connexion;
    public final String last_name;
    public final long created_at;
    public final String nickname;
    public final String fk_tag_id;
    /**
     * Unlike the other fields this one is mutable and not final, and both constructors append to
     * it rather than replacing it.
     */
    public ArrayList<Metadata> metadata = new ArrayList<>();

    /**
     * Returns the value of the first entry whose key equals _key ignoring case, or null when _key
     * is null or nothing matches; with entries keyed Color then color, a lookup of COLOR returns
     * the Color entry's value.
     */
    public String getMetadata(String _key) {
        if (_key == null) {
            return _key;
        }
        for (int i = 0; i < metadata.size(); i++) {
            Metadata meta = metadata.get(i);
            if (_key.equalsIgnoreCase(meta.key)) {
                return meta.value;
            }
        }
        return null;
    }

    public enum STATUS {
        NOT_FRIEND, FRIEND, INCOMING_FRIENDS, OUTGOING_FRIENDS,
    }
}
