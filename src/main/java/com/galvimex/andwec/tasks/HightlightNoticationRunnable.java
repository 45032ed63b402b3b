/*
 * Records highlight timeline events per episode in a map shared with the caller and posts one
 * handler message for each event not seen before. run() first looks up the episode by id among the
 * map's keys rather than by key equality. If the episode is new, it stores the incoming list and
 * notifies every event in it. Otherwise it appends and notifies only the events whose ids are not
 * already stored. createNotification() builds the message text from the episode id, event id and
 * title, and sends nothing while the alert preference is off.
 */
package com.galvimex.andwec.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class HightlightNoticationRunnable implements Runnable {

    Episode mNewEpisode;
    /**
     * Owned by the caller and changed in place by run(); for each episode it holds every event
     * already notified.
     */
    HashMap<Episode, ArrayList<TimelineEvent>> mMapTimelineEventDisplayed;
    /**
     * Joins the fields of each message string, so whatever parses the message on the handler side
     * depends on this exact value.
     */
    public static final String SEPARATOR = "####-----#########";
    ArrayList<TimelineEvent> mNewHighLightEvents;
    public Handler handler;
    Context mContext;

    public HightlightNoticationRunnable(final Context context,
                                        final Handler handler,
                                        final ArrayList<TimelineEvent> newHighLightEvents,
                                        final Episode newEpisode,
                                        final HashMap<Episode, ArrayList<TimelineEvent>> mapTimelineEventDisplayed) {
        mNewHighLightEvents = newHighLightEvents;
        mNewEpisode = newEpisode;
        mMapTimelineEventDisplayed = mapTimelineEventDisplayed;
        mContext = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Check if we already have event for this episodeId
        // If new one, we create all the notification of this lsit of event
        // Otherwise, we just add the new one to the list and create the notification if we have.

        if (mNewHighLightEvents == null) {
            // A null batch leaves the shared map untouched and sends nothing.
            return;
        }

        // Keys are compared by id, so an Episode object that differs from the stored key but has
        // the same id still counts as known.
        boolean isEpisodeAlreadyInList = false;
        Episode myEpisode = null;
        for (Episode episode : mMapTimelineEventDisplayed.keySet()) {
            if (episode.id == mNewEpisode.id) {
                isEpisodeAlreadyInList = true;
                myEpisode = episode;
                break;
            }
        }

        if (!isEpisodeAlreadyInList) {
            // The incoming list itself becomes the stored list, so later appends for this episode
            // also change the caller's list. Duplicate ids within this first batch are all
            // notified.
            mMapTimelineEventDisplayed.put(mNewEpisode, mNewHighLightEvents);
            for (TimelineEvent event : mNewHighLightEvents) {
                createNotification(event);
            }
        } else {
            ArrayList<TimelineEvent> oldList = mMapTimelineEventDisplayed.get(myEpisode);

            // Example: stored ids {1,2} and new batch {2,3} means only 3 is appended and notified,
            // leaving {1,2,3}. A repeated id within the batch is notified once, because the first
            // copy is already appended when the second is checked.
            for (TimelineEvent event : mNewHighLightEvents) {
                boolean isEventAlreadyInList = false;
                for (TimelineEvent oldEvent : oldList) {
                    if (oldEvent.id == event.id) {
                        isEventAlreadyInList = true;
                        break;
                    }
                }
                if (!isEventAlreadyInList) {
                    oldList.add(event);
                    createNotification(event);
                }
            }
        }
    }

    public void createNotification(TimelineEvent event) {
        if (PrefsHelper.isVodAlertEnable(mContext)) {
            Message msg = handler.obtainMessage();
            // Message code the handler must match to recognise a highlight alert.
            msg.what = 125;
            // Example: episode 7, event 42, title "Goal" gives 7, separator, 42, separator, Goal
            // as one string.
            String msign = mNewEpisode.id + SEPARATOR + event.id + SEPARATOR + event.getTitle();
            msg.obj = msign;
            handler.sendMessage(msg);
        }
    }
}
