/*
 * Holds one brand read from a JSON object and lets Android components pass it to each other as a
 * Parcelable.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Brand implements Parcelable {

	private static final String EXTERNAL_IDS = "external_ids";
	public static final String WEC_BRAND = "wec_brand";
	private static final String ID = "id";
	private static final String NAME_ID = "name_id";

	public final long id;
	public final long external_ids;
	public final String name_id;

	public Brand(JSONObject jsonObject) {
		// A missing id becomes -1 and a missing name_id becomes an empty string; external_ids is
		// looked up through DataUtil.manageLong under the wec_brand key.
		id = jsonObject.optLong(ID, -1);
		external_ids = DataUtil.manageLong(jsonObject, EXTERNAL_IDS, WEC_BRAND);
		name_id = jsonObject.optString(NAME_ID);
	}

	public Brand(Parcel parcel) {
		id = parcel.readLong();
		external_ids = parcel.readLong();
		name_id = parcel.readString();
	}

	public static final Creator<Brand> CREATOR = new Creator<Brand>() {

		@Override
		public Brand createFromParcel(Parcel source) {
			return new Brand(source);
		}

		@Override
		public Brand[] newArray(int size) {
			return new Brand[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the same order the Parcel constructor reads them: id,
		// external_ids, name_id.
		dest.writeLong(id);
		dest.writeLong(external_ids);
		dest.writeString(name_id);
	};

}
