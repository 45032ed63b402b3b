/*
 * Builds a parcelable team record from JSON. It turns the cars array into Car objects and the
 * country object into a Country, then derives the distinct category ids of those cars. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them. Equality and
 * hashing rest on teamId alone.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Team implements Parcelable {

    public static final String WEC_TEAM = "wec_team";
    private static final String CARS = "cars";
    private static final String WEB_URL = "web_url";
    private static final String COUNTRY = "country";
    private static final String LOGO_URL = "logo_url";
    private static final String NAME_ID = "name_id";
    private static final String TEAM_ID = "team_id";
    private static final String EXTERNAL_IDS = "external_ids";
    private static final String FACEBOOK_URL = "facebook_url";
    private static final String TWITTER_URL = "twitter_url";
    private static final String ID = "id";

    public final long external_ids;
    public final String name_id;
    public final String id;
    public final String web_url;
    public final Country country;
    public final String logo_url;
    public final String twitter_url;
    public final String facebook_url;
    public final String teamId;
    public final ArrayList<Car> cars;
    public final ArrayList<String> categoryIds;

    /**
     * optString returns an empty string for a missing key, so only country can end up null here.
     * The favorites set and the context are handed unchanged to each Car.
     */
    public Team(Context context, Set<String> favorites, JSONObject jsonObject) {
        this.id = jsonObject.optString(ID);
        this.teamId = jsonObject.optString(TEAM_ID);
        this.external_ids = DataUtil.manageLong(jsonObject, EXTERNAL_IDS, WEC_TEAM);

        cars = new ArrayList<Car>();
        // An absent cars array leaves both cars and the derived categoryIds empty.
        final JSONArray carsJson = jsonObject.optJSONArray(CARS);
        if (carsJson != null) {
            for (int i = 0; i < carsJson.length(); i++) {
                cars.add(new Car(favorites, carsJson.optJSONObject(i), context));
            }
        }
        this.web_url = jsonObject.optString(WEB_URL);

        final JSONObject countryJson = jsonObject.optJSONObject(COUNTRY);
        // Country is null when the key is absent or not an object, and the parcel write and read
        // carry that null through.
        this.country = countryJson != null ? new Country(countryJson) : null;

        this.name_id = jsonObject.optString(NAME_ID);
        this.logo_url = jsonObject.optString(LOGO_URL);
        this.facebook_url = jsonObject.optString(FACEBOOK_URL);
        this.twitter_url = jsonObject.optString(TWITTER_URL);

        // This runs after the cars loop because it reads the finished list. It keeps each non-null
        // category id once, in first-seen order, so cars in categories a, b, a and none give [a,
        // b].
        final ArrayList<String> categoriesIds = new ArrayList<String>();
        for (Car car : cars) {
            if (car.category_id != null && !categoriesIds.contains(car.category_id)) {
                categoriesIds.add(car.category_id);
            }
        }
        this.categoryIds = categoriesIds;
    }

    public String getLogoUrl() {
        return logo_url;
    }

    /**
     * Fields are read in the same sequence writeToParcel writes them; reordering either side
     * shifts later values into the wrong fields.
     */
    public Team(Parcel in) {
        id = in.readString();
        teamId = in.readString();
        external_ids = in.readLong();
        cars = new ArrayList<Car>();
        in.readList(cars, Car.class.getClassLoader());
        web_url = in.readString();
        country = in.readParcelable(Country.class.getClassLoader());
        name_id = in.readString();
        facebook_url = in.readString();
        twitter_url = in.readString();
        logo_url = in.readString();
        categoryIds = new ArrayList<String>();
        in.readStringList(categoryIds);
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(teamId);
        dest.writeLong(external_ids);
      dest.writeList(cars);
      dest.writeString(web_url);
      dest.writeParcelable(country, 0);
      dest.writeString(name_id);
      dest.writeString(facebook_url);
      dest.writeString(twitter_url);
      dest.writeString(logo_url);
      dest.writeStringList(categoryIds);
    }

  /**
   * Only teamId is compared, and TextUtils.equals treats two null ids as equal. hashCode hashes
   * the same field and returns 0 for null, so equal teams always share a hash.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof Team) {
      String thisTeam = teamId;
      String otherTeam = ((Team) o).teamId;
      return TextUtils.equals(otherTeam, thisTeam);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return teamId != null ? teamId.hashCode() : 0;
  }
}
