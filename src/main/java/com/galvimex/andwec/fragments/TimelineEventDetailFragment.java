/*
 * Plays a timeline event's video inside an episode screen. For each created view, a
 * WecPlayerHelper is built around the player view, told of configuration changes, and released
 * when the view is destroyed. The host activity's ChromeCastPlayerHelper is pointed at the same
 * player. Fullscreen requests from the player pass through toggleFullscreen to the activity when
 * it supports them. updateTimelineEvent sets the title and video, and only the episode is saved
 * across recreation.
 */
package com.galvimex.andwec.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaChromecastActivity;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.fragments.util.WecPlayerHelper;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.ChromeCastPlayerHelper;
import com.galvimex.andwec.views.ChromeCastPlayerView;

public class TimelineEventDetailFragment extends MelsazaDataFragment implements PlayerHelper.ToggleFullscreenListener {

    protected ChromeCastPlayerView mPlayerViewInterface;

    protected WecPlayerHelper mPlayerHelper;
    protected ChromeCastPlayerHelper mChromeCastHelper;

    private Episode mEpisode;
    private TimelineEvent mTimelineEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Restores the episode saved by onSaveInstanceState; the timeline event is not restored.
        if (savedInstanceState != null && savedInstanceState.containsKey("Episode")) {
            mEpisode = savedInstanceState.getParcelable("Episode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_timeline_event_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPlayerViewInterface = view.findViewById(R.id.player);
        // This fragment is passed in as the fullscreen listener, and the rotation flag comes from
        // isDisableRotationChangePage.
        mPlayerHelper = new WecPlayerHelper(requireActivity(),
                mPlayerViewInterface, view.findViewById(R.id.playerAnchor),
                isDisableRotationChangePage(),
                this);

        // Started right after construction, before the Chromecast helper is given the view.
        mPlayerHelper.onCreate();

        // The host activity must be a MelsazaChromecastActivity; any other host fails this cast.
        final MelsazaChromecastActivity chromecastActivity = (MelsazaChromecastActivity)requireActivity();
        mChromeCastHelper = chromecastActivity.getChromeCastPlayerHelper();
        // The Chromecast helper and the local helper share one player view.
        mChromeCastHelper.setPlayerView(mPlayerViewInterface);
    }

    @Override
    public void onDestroyView() {
        // The helper follows the activity only, so a view that goes first releases its player here.
        mPlayerHelper.onPause(requireActivity());
        // Pause runs before destroy, and both run before super.onDestroyView.
        mPlayerHelper.onDestroy(requireActivity());
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the episode is stored, so after recreation updateTimelineEvent must be called again
        // before a title or video is shown.
        outState.putParcelable("Episode", mEpisode);
    }

    /**
     * True on tablets; subclasses can override it.
     */
    protected boolean isDisableRotationChangePage() {
        return ActivityHelper.isTablet(requireContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The helper receives every configuration change this fragment gets.
        mPlayerHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void toggleFullscreen(boolean fullscreen) {
        final FragmentActivity activity = getActivity();
        // Requests are ignored when the activity is null or does not implement the listener.
        if (activity instanceof PlayerHelper.ToggleFullscreenListener) {
            ((PlayerHelper.ToggleFullscreenListener) activity).toggleFullscreen(fullscreen);
        }
    }

    public void updateTimelineEvent(Episode episode, TimelineEvent timelineEvent) {
        // Both fields are stored even when null, but the screen only changes when both are set.
        mEpisode = episode;
        mTimelineEvent = timelineEvent;
        if (mEpisode != null && mTimelineEvent != null) {
            if (getView() != null) {
                ((TextView) getView().findViewById(R.id.videoTitle)).setText(mTimelineEvent.getTitle().toUpperCase());
            }
            if (mPlayerViewInterface != null) {
                mPlayerViewInterface.setVideoTitle(mTimelineEvent.getTitle());
            }
            // Only events with a video URL change the player; the preview image is the event photo
            // at index 0.
            if (mPlayerViewInterface != null && mTimelineEvent.evsContent != null && mTimelineEvent.evsContent.videoUrl != null) {
                String imageUrl = mTimelineEvent.getPhotoUrl(getContext(), mEpisode, 0);
                // Auto-play holds only if the player was already playing and the fragment is
                // visible to the user. A playing video keeps playing when the event changes, and a
                // paused one stays paused.
                boolean autoPlay =  mPlayerViewInterface.isPlaying() && getUserVisibleHint();
                mPlayerViewInterface.setVideoAndImageUrl(mTimelineEvent.evsContent.videoUrl, imageUrl, true, autoPlay);
            }
        }
    }
}
