/*
 * Callback interface through which a selected LiveTiming entry is passed on.
 */
package com.galvimex.andwec.abstracts;

import com.galvimex.andwec.bo.LiveTiming;

public interface OnLiveTimingSelectedListener {
	void onLiveTimingSelected(LiveTiming liveTiming);
}
