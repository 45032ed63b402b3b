/*
 * Describes a race category with a display color, built from JSON, as a named placeholder or from
 * a Parcel. The color string is parsed into an Android color int once and the result is reused.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Category implements Parcelable {

	private static final String ID = "id";
	private static final String COLOR = "color";
	private static final String NAME = "name_id";
	public static final String EXTERNAL_IDS = "external_ids";
	public static final String WEC_CATEGORY = "wec_category";
	public static final String ORDER_ID = "order_id";

	public static final String CATEGORY_LM_GTE_AM = "LM GTE Am";
	public static final String CATEGORY_LM_GTE_PRO = "LM GTE Pro";
	public static final String CATEGORY_LM_P1 = "LM P1";
	public static final String CATEGORY_LM_P2 = "LM P2";

	public final String id;
	public String color;
	/**
	 * Parsed color, where -1 means not yet parsed or parsing failed; getColor tries again while it
	 * is -1.
	 */
	private int mColor = -1;
	public int orderId;
	public long externalId;
	public String name;

	public Category(Context context, JSONObject jsonObject) {
		id = jsonObject.optString(ID);
		color = jsonObject.optString(COLOR);
		name = jsonObject.optString(NAME);
		orderId = jsonObject.optInt(ORDER_ID, 0);
        externalId = DataUtil.manageLong(jsonObject, EXTERNAL_IDS, WEC_CATEGORY);

		// An empty color string is not parsed here; a malformed one is logged and left for
		// getColor to retry.
		if (!TextUtils.isEmpty(color)) {
			try {
				mColor = Color.parseColor(color);
			} catch (Exception ex) {
				Log.w("Category error : ", "error parsing color : " + color);
			}
		}
	}

	/**
	 * Takes a color int directly and leaves the color string empty, so getColor returns the given
	 * int without parsing.
	 */
	public Category(String name, int color, String id) {
		this.mColor = color;
		this.color = "";
		this.name = name;
		this.id = id;
	}

    public int getColor()
	{
		// For example, "#FF0000" parses to 0xFFFF0000; when parsing fails, the stack trace is
		// printed and -1 is returned.
		if (mColor == -1) {
			try {
				mColor = Color.parseColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mColor;
	}

	public Category(Parcel parcel) {
		id = parcel.readString();
		color = parcel.readString();
		name = parcel.readString();
		mColor = parcel.readInt();
	}

	public static final Creator<Category> CREATOR = new Creator<Category>() {

		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor: id, color string, name, then the parsed
		// color int.
		dest.writeString(id);
		dest.writeString(color);
		dest.writeString(name);
		dest.writeInt(mColor);
	};

}
