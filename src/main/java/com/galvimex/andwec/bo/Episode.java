/*
 * Builds an episode from a JSON response. Its episode object gives the id, live flag and two
 * record-channel profile ints, and its defaultValues object lists the possible video and image
 * formats as EpisodeFormat objects. The same state can be rebuilt from a Parcel, with
 * writeToParcel and the Parcel constructor keeping one field order. The getters pick a format from
 * those lists: the first video, the first image, or the last image as the thumbnail.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Episode implements Parcelable {

	private static final String ID = "id";
	private static final String ISLIVE = "isStream";
	private static final String RECORDCHANNELPROFILE = "recordChannelProfile";
	private static final String RECORDCHANNELPROFILEASTEXT = "recordChannelProfileAsText";

	public static final String DEFAULT_VALUES = "defaultValues";
	public static final String EPISODE = "episode";

	public static final String POSSIBLE_IMAGE_FORMATS = "possibleImageFormats";
	public static final String POSSIBLE_VIDEO_FORMATS = "possibleVideoFormats";

	public final long id;
	public final boolean isLive;
	public final int recordChannelProfile;
	public final int recordChannelProfileAsText;

	/**
	 * Not final, but each constructor sets both lists to a new ArrayList, so they are empty rather
	 * than null when there are no formats.
	 */
	public ArrayList<EpisodeFormat> possibleImageFormats;
	public ArrayList<EpisodeFormat> possibleVideoFormats;


	public Episode(final JSONObject data) {
		final JSONObject episode = data.optJSONObject(EPISODE);
		id = DataUtil.manageLong(episode, ID);
		isLive = DataUtil.manageBoolean(episode, ISLIVE, false);
		recordChannelProfile = DataUtil.manageInt(episode, RECORDCHANNELPROFILE);
		recordChannelProfileAsText = DataUtil.manageInt(episode, RECORDCHANNELPROFILEASTEXT);

		possibleImageFormats = new ArrayList<EpisodeFormat>();
		possibleVideoFormats = new ArrayList<EpisodeFormat>();

		// defaultValues and each of its two arrays are optional; a missing one leaves the matching
		// list empty.
		final JSONObject defaultValues = data.optJSONObject(DEFAULT_VALUES);
		if (defaultValues != null) {
			final JSONArray possibleVideo = defaultValues.optJSONArray(POSSIBLE_VIDEO_FORMATS);
			final JSONArray possibleImage = defaultValues.optJSONArray(POSSIBLE_IMAGE_FORMATS);
			int index;

			if (possibleVideo != null) {
				for (index = 0; index < possibleVideo.length(); index++) {
					possibleVideoFormats.add(new EpisodeFormat(possibleVideo.optJSONObject(index)));
				}
			}
			if (possibleImage != null) {
				for (index = 0; index < possibleImage.length(); index++) {
					possibleImageFormats.add(new EpisodeFormat(possibleImage.optJSONObject(index)));
				}
			}
		}
	}

	public Episode(final Parcel in) {
		id = in.readLong();
		// isLive travels as one byte, 1 for true and 0 for false, matching writeToParcel.
		isLive = in.readByte() == 1;
		recordChannelProfile = in.readInt();
		recordChannelProfileAsText = in.readInt();

		possibleImageFormats = new ArrayList<EpisodeFormat>();
		possibleVideoFormats = new ArrayList<EpisodeFormat>();

		// Lists are read in the order they were written, images first and then videos, using
		// EpisodeFormat's class loader to find its CREATOR.
		in.readList(possibleImageFormats, EpisodeFormat.class.getClassLoader());
		in.readList(possibleVideoFormats, EpisodeFormat.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns index 0, so the list must hold at least one format or ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public EpisodeFormat getVideoFormat() {
		return possibleVideoFormats.get(0);
	}

	public EpisodeFormat getImageFormat() {
		return possibleImageFormats.get(0);
	}

	/**
	 * Takes the last image format: with three formats that is index 2, and with one format it is
	 * the same object getImageFormat returns.
	 */
	public EpisodeFormat getThumbImageFormat() {
		return possibleImageFormats.get(possibleImageFormats.size() - 1);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(id);
		dest.writeByte((byte) (isLive ? 1 : 0));
		dest.writeInt(recordChannelProfile);
		dest.writeInt(recordChannelProfileAsText);

		dest.writeList(possibleImageFormats);
		dest.writeList(possibleVideoFormats);
	}

	public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
		public Episode createFromParcel(Parcel in) {
			return new Episode(in);
		}

		public Episode[] newArray(int size) {
			return new Episode[size];
		}
	};
}
