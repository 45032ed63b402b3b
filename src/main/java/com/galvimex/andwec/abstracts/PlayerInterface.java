/*
 * Player contract: takes a timeline event with its video and image URLs and a boolean flag, and
 * answers a back press with a boolean.
 */
package com.galvimex.andwec.abstracts;

import com.galvimex.andwec.bo.TimelineEvent;

public interface PlayerInterface {
    void setVideoAndImageUrl(TimelineEvent timelineEvent, String url, String imageUrl, boolean immobiliseBoolean);
    boolean onPlayerBackPressed();
}
