/*
 * Declares what a live cams host activity offers: click and Handler message callbacks, a Handler,
 * notification and come-back-to-live views, a details layout, and a map of timeline events per
 * episode that can be replaced whole or extended one episode at a time.
 */
package com.galvimex.andwec.abstracts;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;

import java.util.ArrayList;
import java.util.HashMap;

public interface LiveCamsActivityInterface extends View.OnClickListener, Handler.Callback {

    ViewGroup getNotificationContainer();

    View getViewComeBackToLive();

    RelativeLayout getLayoutLiveCamsDetailsContainer();

    void setNotificationContainer(ViewGroup viewGroup);

    void setViewComeBackToLive(ViewGroup viewComeBackToLive);

    HashMap<Episode, ArrayList<TimelineEvent>> getMapTimelineEventByEpisode();

    void setMapTimelineEventByEpisode(HashMap<Episode, ArrayList<TimelineEvent>> mapTimelineEventByEpisode);

    void putIntoMapTimelineEventByEpisode(Episode episode, ArrayList<TimelineEvent> events);

    Handler getHandler();
}
