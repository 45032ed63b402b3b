/*
 * Lists the events of a replay episode in a LiveCamsAdapter and tells a host activity implementing
 * ReplayListInterface which item to show or which one was tapped. makeRequest issues
 * GET_HIGHLIGHTS for the episode id from the app's init data. A successful result installs the
 * events and episode, tells the host to show item 0 on the first load, and sets the race title.
 * The adapter's episode and selected position are saved in onSaveInstanceState and replayed to the
 * host in onActivityCreated.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.abstracts.ReplayListInterface;
import com.galvimex.andwec.adapters.LiveCamsAdapter;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;

public class ReplayListFragment extends MelsazaListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_replay_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The saved episode is applied only if an adapter already exists at this point; otherwise
        // it is left for the next successful load to set.
        Episode episode = null;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Episode")) {
                episode = savedInstanceState.getParcelable("Episode");
                if (mAdapter != null) {
                    ((LiveCamsAdapter) mAdapter).setEpisode(episode);
                }
            }
        }
        // Sends the saved position back to the host so it shows the same item again, using the
        // adapter's current episode and data.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("position")) {
                final int position = savedInstanceState.getInt("position");

                final FragmentActivity activity;
                activity = getActivity();
                if (activity instanceof ReplayListInterface && mAdapter != null) {
                    final ReplayListInterface rli = (ReplayListInterface) activity;
                    final LiveCamsAdapter camsAdapter = (LiveCamsAdapter) mAdapter;
                    rli.onReplayListItemShow(camsAdapter.getEpisode(), camsAdapter.getData(), position);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mAdapter is expected to be the LiveCamsAdapter built by createAdapter.
        final LiveCamsAdapter mc = (LiveCamsAdapter) mAdapter;
        if (mc != null) {
            // These keys must match the ones read in onActivityCreated.
            outState.putParcelable("Episode", mc.getEpisode());
            outState.putInt("position", mc.getSelectedItemPosition());
        }
    }

    @Override
    public void setViewVariables(View view) {
    }

    @Override
    public ListAdapter createAdapter(ArrayList items) {
        // Every cast to LiveCamsAdapter in this class depends on the adapter being built here.
        return new LiveCamsAdapter(getActivity(), items);
    }

    @Override
    public void makeRequest() {
        // The episode id comes from the app's init data; the response arrives in
        // onRequestFinishedSuccess or onRequestFinishedError.
        loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, RequestManagerHelper.getReplays(MelsazaApplication.getInit(getContext()).replay_ccast_episode_id));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker, Bundle resultData) {
        // A result that arrives after the fragment has lost its context is dropped.
        if (getContext() == null)
            return;

        switch (worker) {
            case GET_HIGHLIGHTS:
                Episode episode = resultData.getParcelable("Episode");
                final ArrayList events = resultData.getParcelableArrayList("Events");
                // Evaluated before setAdapter replaces the list, so it is true only when nothing
                // was shown yet; later refreshes do not move the host to item 0.
                final boolean needPositionUpdate = mAdapter == null || mAdapter.isEmpty();
                setAdapter(events);
                if (mAdapter instanceof LiveCamsAdapter) {
                    final LiveCamsAdapter camsAdapter = (LiveCamsAdapter) mAdapter;
                    camsAdapter.setEpisode(episode);
                }
                if (needPositionUpdate) {
                    final FragmentActivity activity = getActivity();
                    if (activity instanceof ReplayListInterface) {
                        ((ReplayListInterface) activity).onReplayListItemShow(episode, events, 0);
                    }
                }
                // Before the event this uses the splash race name from preferences; otherwise the
                // init race name in French or the other language.
                updateTitle(MelsazaApplication.getInit(getContext()).isPreEvent() ? PrefsHelper.getSplashRaceName(getContext()) : MelsazaApplication.getInit(getContext()).race.getName(LocaleHelper.isFrenchDefaultLanguage(getContext())));
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker, Bundle resultData) {
        switch (worker) {
            case GET_HIGHLIGHTS:
                // On failure null is passed to setAdapter instead of the events.
                setAdapter(null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ReplayListInterface) {
            final ReplayListInterface rli = (ReplayListInterface) activity;
            final LiveCamsAdapter camsAdapter = (LiveCamsAdapter) mAdapter;
            rli.onReplayListItemClick(camsAdapter.getEpisode(), camsAdapter.getData(), position);
        }
    }

    /**
     * Does nothing until an adapter exists.
     */
    public void setSelectedItem(int position) {
        if (mAdapter != null) {
            ((LiveCamsAdapter) mAdapter).setSelectedItem(position);
        }
    }

    /**
     * Does nothing when the view is gone or has no title view; null text clears the title.
     */
    private void updateTitle(String text) {
        final View fragmentView = getView();
        final TextView raceTitleTextView = (TextView) (fragmentView != null ? fragmentView.findViewById(R.id.raceTitleTextView) : null);
        if (raceTitleTextView != null) {
            if (text != null) {
                raceTitleTextView.setText(text);
            } else {
                raceTitleTextView.setText(null);
            }
        }
    }
}
