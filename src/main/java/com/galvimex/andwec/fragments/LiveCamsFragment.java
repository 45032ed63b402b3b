/*
 * Lists the live cams from the GET_LIVE_CAMS request, repeated every 30 seconds, and sends the
 * chosen cam's video and photo URLs to the host activity when the host implements PlayerInterface.
 * Only the first successful load selects and plays position 0. Later refreshes only update the
 * list, so the current video is not restarted. currentVideoPosition remembers the user's pick, and
 * that pick is played again in onResume. The highlights button asks a LiveCamsInterface host to
 * flip fragments.
 */
package com.galvimex.andwec.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.LiveCamsInterface;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.abstracts.PlayerInterface;
import com.galvimex.andwec.adapters.LiveCamsAdapter;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.DataService;

import java.util.ArrayList;

/** Lists the live cams and plays the selected one. */
public class LiveCamsFragment extends MelsazaListFragment implements View.OnClickListener {

    /**
     * Both are replaced on every successful refresh.
     */
    protected Episode               mEpisode;
    protected ArrayList<TimelineEvent>       mEvents;

    /**
     * Cleared after the first load that had events, so that auto-refresh results do not restart
     * playback.
     */
    private boolean                 mIsFirstLaunch          = true;

    /** Auto-refresh period (in milliseconds). */
    public static final int         PERIOD                  = 30 * 1000;
    /**
     * Index into mEvents that survives refreshes. If a refresh returns fewer events, setVideo
     * skips playback.
     */
    private int currentVideoPosition = 0;

    public static Fragment newInstance() {
        return new LiveCamsFragment();
    }

    @Override
	public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_live_cams, container, false);
	}

	@Override
	public ListAdapter createAdapter(ArrayList arrayList) {
		return new LiveCamsAdapter(getActivity(), (ArrayList<TimelineEvent>) arrayList);
	}

	@Override
	public void setViewVariables(View view) {
	    // Some layouts do not have this button.
	    View highlightsButton = findViewById(R.id.highlightsButton);
	    if (highlightsButton != null) {
	        highlightsButton.setOnClickListener(this);
	    }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/* Add to repeat the request task. */
        addAutoRefresh(PERIOD, DataService.WORKER_TYPE.GET_LIVE_CAMS);
	}

	@Override
    public void onResume() {
        super.onResume();
        // Plays the remembered position again when returning, provided events were loaded.
        if (mEvents != null && !mEvents.isEmpty()) {
            setVideo(currentVideoPosition);
        }
    }

	@Override
    public void makeRequest() {
        loadRequest(DataService.WORKER_TYPE.GET_LIVE_CAMS, null);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
        switch (type) {
        case GET_LIVE_CAMS:
            // The result bundle carries the episode under "Episode" and the cam list under
            // "Events".
            mEpisode = resultData.getParcelable("Episode");
            mEvents = resultData.getParcelableArrayList("Events");
            setAdapter(mEvents);

            if (mAdapter != null) {
                ((LiveCamsAdapter)mAdapter).setEpisode(mEpisode);
            }

            // Set the video.
            if (mEvents != null && mEvents.size() != 0 && mIsFirstLaunch) {
                // Subclasses can return false to skip highlighting the row. The video is set
                // either way.
                if (selectFirstItem()) {
                    ((LiveCamsAdapter) mAdapter).setSelectedItem(currentVideoPosition);
                }
                setVideo(currentVideoPosition);
                mIsFirstLaunch = false;
            }
            break;
        default:
            break;
        }
	}

	/**
	 * Does nothing unless the host implements PlayerInterface and the position is within the
	 * current list.
	 */
	private void setVideo(final int position) {
        if (getActivity() instanceof PlayerInterface) {
            if (mEvents != null && position < mEvents.size()) {
                setVideo(getActivity(), mEvents.get(position), mEpisode);
            }
        }
	}

    /**
     * Casts without checking, so any caller must ensure the host implements PlayerInterface. The
     * photo uses index 0, and the final true is passed as the fullscreen flag.
     */
    public void setVideo(final Context context, final TimelineEvent event, final Episode episode) {
        String videoUrl = event.getLiveVideoUrl(context);
        ((PlayerInterface)getActivity()).setVideoAndImageUrl(event, videoUrl,
                event.getPhotoUrl(getActivity(), episode, 0), true);
    }

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultData) {
		switch (type) {
		case GET_LIVE_CAMS:
			// Only the list is cleared. mEvents keeps the last good data, so onResume can still
			// replay it.
			setAdapter(null);
			break;
		default:
			break;
		}
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Stored so that onResume plays the same cam again.
	    currentVideoPosition = position;
	    setVideo(position);
		((LiveCamsAdapter)mAdapter).setSelectedItem(position);
	}

    @Override
    public void onClick(View v) {
        // The host must implement LiveCamsInterface, otherwise this cast throws.
        if (v.getId() == R.id.highlightsButton) {
            ((LiveCamsInterface) getActivity()).flipFragment(true);
        }
    }

	/**
	 * Resets the remembered position to the first cam and plays it, whatever was selected before.
	 */
	public void selectPlayVideoFirstItem() {
        currentVideoPosition = 0;
	    if (selectFirstItem()) {
	        ((LiveCamsAdapter) mAdapter).setSelectedItem(currentVideoPosition);
	    }

        setVideo(currentVideoPosition);
    }

    /**
     * Default hook that lets the first row be highlighted.
     */
    protected boolean selectFirstItem() {
        return true;
    }
}
