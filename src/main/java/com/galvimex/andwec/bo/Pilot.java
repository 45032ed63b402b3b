/*
 * Models a driver read from JSON and carries it as a Parcelable, together with a car number and
 * Car that the caller supplies rather than the JSON. The JSON constructor reads ids, names, social
 * links, country and standings, and escapes spaces in the picture URL. getAge computes an age
 * string once and caches it in years. equals and hashCode depend only on pilotId, so two Pilot
 * objects with the same pilotId collapse into one entry in sets and map keys.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.utils.Utils;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.json.JSONObject;

public class Pilot implements Parcelable {
    /*
  Members
     */
    private final static String ID = "id";
    private final static String PILOT_ID = "pilot_id";
    private final static String BIRTH_DATE = "birth_date";
    private final static String PICTURE_URL = "picture_url";
    private final static String EXTERNAL_IDS = "external_ids";
    private final static String WEB_URL = "web_url";
    private final static String LAST_NAME_ID = "last_name_id";
    private final static String SURNAME_ID = "surname_id";
    private final static String FACEBOOK_URL = "facebook_url";
    private final static String TWITTER_URL = "twitter_url";
    private final static String COUNTRY = "country";
    private final static String STANDING_POSITION = "standing_position";
    private final static String STANDING_POINTS = "standing_points";
    private final static String DASH = "-";
    public final long birth_date;
    /**
     * The cached result of getAge. It is neither final nor parcelled, so it is recomputed after a
     * Pilot is rebuilt from a Parcel.
     */
    public String years;
    public final String id;
    public final String pilotId;
    public final String picture_url;
    public final String carNumber;
    public final Car car;


    /**
     * Both standings are kept as text, and are an empty string when missing.
     */
    public final String standing_position;
    public final String standing_points;



    public final static String WEC_PILOT = "wec_pilot";
    public final long external_ids;

    /*
    Pilots Informations
     */

    public final String web_url;
    public final String last_name_id;
    public final String surname_id;
    public final String facebook_url;
    public final String twitter_url;
    public final Country country;

    public Pilot(JSONObject json, String carNumber, Car car) {
        id = json.optString(ID);
        pilotId = json.optString(PILOT_ID);
        // -1 when missing; getAge treats any value of 0 or less as unknown.
        birth_date = json.optLong(BIRTH_DATE, -1l);
        final String pictureUrl = json.optString(PICTURE_URL);
        // Replaces each space with %20, so "my pic.jpg" becomes "my%20pic.jpg". A missing or empty
        // URL becomes "".
        picture_url = !TextUtils.isEmpty(pictureUrl) ? pictureUrl.replaceAll(" ", "%20") : "";
        external_ids = DataUtil.manageLong(json, EXTERNAL_IDS, WEC_PILOT);
        web_url = json.optString(WEB_URL);
        last_name_id = json.optString(LAST_NAME_ID);
        surname_id = json.optString(SURNAME_ID);
        facebook_url = json.optString(FACEBOOK_URL);
        twitter_url = json.optString(TWITTER_URL);
        final JSONObject countryJson = json.optJSONObject(COUNTRY);
        // Null when there is no "country" object.
        country =  countryJson != null ? new Country(countryJson) : null;
        standing_position = json.optString(STANDING_POSITION);
        standing_points = json.optString(STANDING_POINTS);
        this.carNumber = carNumber;
        this.car = car;
    }

    /**
     * Must follow writeToParcel's order exactly; years is not part of the parcel.
     */
    public Pilot(Parcel in) {
        id = in.readString();
        pilotId = in.readString();
        birth_date = in.readLong();
        picture_url = in.readString();
        external_ids = in.readLong();
        web_url = in.readString();
        last_name_id = in.readString();
        surname_id = in.readString();
        facebook_url = in.readString();
        twitter_url = in.readString();
        country = in.readParcelable(Country.class.getClassLoader());
        standing_position = in.readString();
        standing_points = in.readString();
        carNumber = in.readString();
        car = in.readParcelable(Car.class.getClassLoader());
    }


    public String getAge() {
        if (TextUtils.isEmpty(years)) {
            // Counts whole years from birth_date to now, so a birth 30 years and 8 months ago
            // gives "30", while 0 or -1 gives "-". The isEmpty check means the value is computed
            // only while years is still null or empty.
            years = birth_date > 0l ? Utils.toString(Years.yearsBetween(new DateTime(birth_date), new DateTime()).getYears()) : DASH;
        }
        return years;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(id);
        out.writeString(pilotId);
        out.writeLong(birth_date);
        out.writeString(picture_url);
        out.writeLong(external_ids);
        out.writeString(web_url);
        out.writeString(last_name_id);
        out.writeString(surname_id);
        out.writeString(facebook_url);
        out.writeString(twitter_url);
        out.writeParcelable(country, 0);
        out.writeString(standing_position);
        out.writeString(standing_points);
        out.writeString(carNumber);
        // Passes the incoming flags on to car, whereas country gets 0.
        out.writeParcelable(car, i);
    }

    public static final Parcelable.Creator<Pilot> CREATOR = new Creator<Pilot>() {

        @Override
        public Pilot[] newArray(int size) {
            return new Pilot[size];
        }

        @Override
        public Pilot createFromParcel(Parcel source) {
            return new Pilot(source);
        }
    };

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null pilotIds as equal, and hashCode returns 0 for a null
        // pilotId, which keeps the two methods consistent.
        return (o != null && o instanceof Pilot && TextUtils.equals(((Pilot)o).pilotId, this.pilotId));
    }

    @Override
    public int hashCode() {
        return pilotId == null ? 0 : pilotId.hashCode();
    }
}
