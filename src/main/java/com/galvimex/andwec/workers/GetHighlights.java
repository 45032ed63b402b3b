/*
 * Turns an episode's timeline JSON into an Episode and a list of TimelineEvents. getUrl picks the
 * episode and language for the request. parseJson drops stream events outside replay and
 * home-video modes, sorts newest first and applies an optional "limit". It also reports the
 * requested event, the home event, the section count and how many events are new compared with the
 * previous result passed in.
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
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHighlights extends BaseJsonObjectWorker {

  private final static String EPISODE = "episode";

  private final static String MATCH = "match";
  private final static String MATCHS = "matchs";
  private final static String MATCH_ITEM = "Match";
  public final static String EVENTS = "events";
  private final static String MULTIPLEX_IDS = "multiplex_ids";

  private final static String TIMELINE = "timeline";

  public final static String SLASH = "/";
  public final static String JSON = ".json";

  public GetHighlights(Context context) {
    super(context);
  }

  @Override
  public Bundle parseJson(JSONObject json, Bundle parameters) {
    Bundle result = new Bundle();

    try {
      result.putParcelable(Episode.class.getSimpleName(), new Episode(json));

      // A missing events key throws JSONException, so the whole parse returns null.
      JSONArray events = json.getJSONArray(EVENTS);
      // A previous result passed back gives the previous count by its "Events" list; without one,
      // every event counts as new.
      ArrayList<TimelineEvent> previousEvents = parameters.getParcelableArrayList("Events");
      int eventsNumber = previousEvents != null ? previousEvents.size() : 0;
      TimelineEvent episodeEvent = parameters.getParcelable("Event");
      // The new-event count from the previous result is added on, so unseen new events keep adding
      // up across refreshes.
      int diffEventsNumber = parameters.getInt("EVENTS_-NUMBER", 0);
      boolean isReplay = parameters.getBoolean("is_replay", false);
      boolean isHomeVideo = parameters.getBoolean("is_homevideo", false);
      TimelineEvent home_event = null;
      int section_count = 0;

      // An empty array gives a result that holds only the Episode.
      if (events == null || events.length() == 0) {
        return result;
      }

      TimelineEvent matchEvent = null;

      ArrayList<TimelineEvent> list = new ArrayList<TimelineEvent>();
      int length = events.length();
      // The default of -1 means no cap.
      int limit = parameters.getInt("limit", -1);
      for (int i = 0; i < length; i++) {
        TimelineEvent event = new TimelineEvent(events.getJSONObject(i), false);
        if (event.isStream() && !isReplay && !isHomeVideo) {
          continue;
        }
        if (event.isSection()) {
          section_count++;
        }
        // If several kept events share the requested id, the last one wins; the same applies to
        // home events below.
        if (episodeEvent != null) {
          if (episodeEvent.id == event.id) {
            matchEvent = event;
          }
        }
        if (event.isHome()) {
          home_event = event;
        }

        list.add(event);
      }
      // Put even when no event matched, in which case it is null.
      result.putParcelable("Event", matchEvent);
      if (isHomeVideo) {
        result.putParcelable("event_home_video", home_event);
      }

      Collections.sort(list, new Comparator<TimelineEvent>() {
        @Override
        public int compare(TimelineEvent lhs, TimelineEvent rhs) {
          // Comparing rhs to lhs gives descending day dates. Collections.sort is stable, so events
          // with the same date keep their JSON order.
          return rhs.getDayDate().compareTo(lhs.getDayDate());
        }
      });

      // Capping after sorting keeps the newest events.
      ArrayList<TimelineEvent> limitedList = limitEvents(limit, list);
      int diff = countDiff(eventsNumber, limitedList.size(), diffEventsNumber);

      result.putParcelableArrayList("Events", limitedList);
      result.putInt("EVENTS_-NUMBER", diff);
      result.putInt("SECTION_COUNT", section_count);
    } catch (JSONException e) {
      return null;
    }
    return result;
  }

  /**
   * Returns the same list when no cap applies, and otherwise a new list of the first limit items.
   * Any negative limit other than -1 gives an empty list.
   */
  private ArrayList<TimelineEvent> limitEvents(int limit, ArrayList<TimelineEvent> initial) {
    if (limit == -1 || initial.size() <= limit) {
      return initial;
    }
    ArrayList<TimelineEvent> events = new ArrayList<TimelineEvent>();
    for (int i = 0; i < limit; i++) {
      events.add(initial.get(i));
    }
    return events;
  }

  @Override
  public String getUrl(Bundle arg0) {
    Init init = MelsazaApplication.getInit(mContext);
    if (init != null && init.ccast != null) {
      StringBuilder sb = new StringBuilder();
      // The episode id comes from the request (an id, or the Episode of a previous result), falling
      // back to the init's ccast id. The URL is the French or English API base, then "/", the id
      // and ".json".
      Object episode = arg0.get(Episode.class.getSimpleName());
      long episodeId = episode instanceof Episode ? ((Episode) episode).id : arg0.getLong(Episode.class.getSimpleName(), -1);
      if (episodeId == -1) {
        episodeId = init.getCCastId();
      }
      if (ActivityHelper.isFrench(mContext)) {
        sb.append(init.ccast.c_cast_api_fr).append(SLASH).append(episodeId).append(JSON);
      } else {
        sb.append(init.ccast.c_cast_api_en).append(SLASH).append(episodeId).append(JSON);
      }
      return sb.toString();
    }
    return null;
  }

  /**
   * Adds the carried-over count to the change in size and floors the result at 0. Previous 5, now
   * 8, carried 2 gives 5. Previous 10, now 6, carried 1 gives -3, reported as 0. With no previous
   * list, number is 0, so every event counts as new.
   */
  private int countDiff(int number, int newNumber, int diffSize) {
    int diff = 0;
    if (number != -1) {
      diff = newNumber - number;
      diff = diff + diffSize;
    }
    return diff < 0 ? 0 : diff;
  }
}
