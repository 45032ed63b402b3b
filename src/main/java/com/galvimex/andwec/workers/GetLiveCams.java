/*
 * Polls the live camera feed whose URL is built from the stored Init's ccast settings, in French
 * or English. parseJson keeps only events that are available, streamed and live, counts the
 * section events among them, and re-finds the caller's selected "Event" by id. It also keeps a
 * running count of newly appeared events. The result uses the same keys that parseJson reads from
 * params ("Events", "Event", "EVENTS_-NUMBER"), so passing one result in as the next call's params
 * carries the selection and the count forward.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.ActivityHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveCams extends BaseJsonObjectWorker {

	public static final String SLASH = "/";
	public static final String JSON = ".json";
	private static final String EPISODE = "episode";
	private static final String TIMELINE = "timeline";
	private static final String MATCHS = "matchs";
	private static final String MATCH_ITEM = "Match";
	private static final String MATCH = "match";
	private static final String MULTIPLEX_IDS = "multiplex_ids";
	public static final String EVENTS = "events";

	public GetLiveCams(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		Bundle resultBundle = new Bundle();
		try {
			// getJSONArray throws when "events" is missing, which makes the whole method return
			// null, not an empty bundle.
			JSONArray eventArray = json.getJSONArray(EVENTS);
			Episode episode = new Episode(json);
			resultBundle.putParcelable("Episode", episode);
			// A previous result passed back gives the previous count by its "Events" list; without
			// one, every live event counts as new.
			ArrayList<TimelineEvent> previousEvents = params.getParcelableArrayList("Events");
			int previousIndex = previousEvents != null ? previousEvents.size() : 0;
			TimelineEvent event = params.getParcelable("Event");
			int liveNumber = 0;
			// The running total of new events so far; it defaults to 0 on a first call.
			int eventsNumber = params.getInt("EVENTS_-NUMBER", 0);

			// With an empty events array the result holds only "Episode", and none of the list,
			// count or section keys.
			if (eventArray != null && eventArray.length() != 0) {
				int length = eventArray.length();
				ArrayList<Long> liveMultiplexIds = new ArrayList<Long>();
				ArrayList<TimelineEvent> liveEvents = new ArrayList<TimelineEvent>();
				TimelineEvent current = null;
				int sections = 0;
				for (int i = 0; i < length; i++) {
					JSONObject obj = eventArray.getJSONObject(i);
					TimelineEvent timeline = new TimelineEvent(obj, true);
					if (timeline.isAvailable() && timeline.isStream() &&
							timeline.isLive()) {
						if (timeline.isSection()) {
							sections += 1;
						}
						// The caller's event is swapped for its fresh copy; if it is no longer
						// live, "Event" is put as null.
						if (event != null && event.id == timeline.id) {
							current = timeline;
						}
						liveEvents.add(timeline);
						liveMultiplexIds.add(timeline.id);
						liveNumber++;
					}
				}
				if (previousIndex != -1) {
					// Example: 3 live events last time, 5 now, running total 2 gives 5 - 3 + 2 =
					// 4. Going from 5 events down to 2 with a total of 0 gives -3, which the next
					// check clamps to 0.
					eventsNumber = liveNumber - previousIndex + eventsNumber;
				} else {
					eventsNumber = 0;
				}
				if (eventsNumber < 0) {
					eventsNumber = 0;
				}
				resultBundle.putParcelable("Event", current);
				resultBundle.putParcelableArrayList("Events", liveEvents);
				resultBundle.putInt("EVENTS_-NUMBER", eventsNumber);
				resultBundle.putInt("SECTION_COUNT", sections);
			}
		} catch (JSONException e) {
			return null;
		}

		return resultBundle;
	}

	@Override
	public String getUrl(Bundle params) {
		// Returns null when no Init is stored or it has no ccast block, so no URL can be built.
		Init init = MelsazaApplication.getInit(mContext);
		if (init != null && init.ccast != null) {
			StringBuilder builder = new StringBuilder();
			long ccastId = init.getCCastId();
			if (ActivityHelper.isFrench(mContext)) {
				return builder.append(init.ccast.c_cast_api_fr).append(SLASH)
						.append(ccastId).append(JSON).toString();
			} else {
				return builder.append(init.ccast.c_cast_api_en).append(SLASH)
						.append(ccastId).append(JSON).toString();
			}
		} else {
			return null;
		}
	}
}
