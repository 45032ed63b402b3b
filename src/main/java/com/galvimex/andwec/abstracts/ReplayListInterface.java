/*
 * Callbacks for a replay list, each given the episode, its timeline events and a position: one
 * when an item is shown, one when it is clicked.
 */
package com.galvimex.andwec.abstracts;

import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;

import java.util.ArrayList;

public interface ReplayListInterface {
    void onReplayListItemShow(Episode episode, ArrayList<TimelineEvent> timelineEvents, int position);

    void onReplayListItemClick(Episode episode, ArrayList<TimelineEvent> timelineEvents, int position);
}
