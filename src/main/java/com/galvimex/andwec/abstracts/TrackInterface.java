/*
 * Interface through which a live timing result is passed on to set the race status.
 */
package com.galvimex.andwec.abstracts;

import com.galvimex.andwec.bo.LiveTimingResult;

public interface TrackInterface {
    void setRaceStatus(LiveTimingResult timingResult);
}
