/*
 * Shows one timeline event's video in a ChromeCastPlayerView, using the event and episode that
 * newInstance packs into the arguments, and offers a share menu item with the event's video link.
 * onViewCreated builds a PlayerHelper around the player view and takes the cast helper from the
 * host activity. updateHelperData then hands the player view to that helper and loads the video,
 * but only while the user-visible hint is true. setUserVisibleHint re-runs that step once the view
 * exists, so a page shown later starts its video at that point. Fullscreen toggles go to the
 * activity, and configuration, resume and back-press events go to the PlayerHelper.
 */
package com.galvimex.andwec.fragments.details;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaChromecastActivity;
import com.galvimex.andwec.abstracts.PlayerInterface;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.ChromeCastPlayerHelper;
import com.galvimex.andwec.views.ChromeCastPlayerView;
import com.galvimex.utils.Utils;

/**
 * Acts as the PlayerHelper's fullscreen listener and as a PlayerInterface, so the host can route
 * back presses to the player.
 */
public class VideoDetailsFragment extends Fragment implements PlayerHelper.ToggleFullscreenListener, PlayerInterface {

    /**
     * Created in onViewCreated; onConfigurationChanged, onResume and onPlayerBackPressed
     * dereference it, so they rely on the view having been created first.
     */
    protected PlayerHelper mPlayerHelper;
    protected Episode mEpisode;
    protected TimelineEvent mTimelineEvent;
    protected ChromeCastPlayerHelper mChromeCastHelper;
    protected ChromeCastPlayerView mPlayerViewInterface;

    /**
     * The "Event" and "Episode" keys must match the ones onViewCreated reads back.
     */
    public static VideoDetailsFragment newInstance(TimelineEvent event, Episode episode) {
        VideoDetailsFragment fragment = new VideoDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("Event", event);
        arguments.putParcelable("Episode", episode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the share item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_video_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects arguments built by newInstance, since getArguments() is dereferenced directly.
        mEpisode = getArguments().getParcelable("Episode");
        mTimelineEvent = getArguments().getParcelable("Event");

        mPlayerViewInterface = (ChromeCastPlayerView) view.findViewById(R.id.player);
        // The rotation flag comes from isDisableRotationChangePage, which is true on tablets
        // unless a subclass overrides it.
        mPlayerHelper = new PlayerHelper(getActivity(), mPlayerViewInterface, view.findViewById(R.id.anchor),
                isDisableRotationChangePage(), this);
        mPlayerHelper.onCreate();
        // The host activity must be a MelsazaChromecastActivity or this cast throws. The helper must
        // be assigned before updateHelperData, which calls setPlayerView on it.
        mChromeCastHelper = ((MelsazaChromecastActivity) getActivity()).getChromeCastPlayerHelper();
        updateHelperData();
        // The thumbnail is set whatever the visibility, so a page that is not yet visible still
        // shows its image while updateHelperData has skipped the video.
        mPlayerViewInterface.setImageUrl(mTimelineEvent.getThumbUrl(getContext(), mEpisode));
        mPlayerViewInterface.showImagePlay(false);
        // fill title if we have such a view
        View scrollParentView = view.findViewById(R.id.scrollParent);
        // Only layouts with a scrollParent get a title; inside it, a title TextView is assumed to
        // exist.
        if (scrollParentView != null) {
            TextView titleTextView = (TextView) scrollParentView.findViewById(R.id.title);
            titleTextView.setText(mTimelineEvent.getTitle());
        }

        new VideoCastConsumerImpl() {
            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
                if (mTimelineEvent != null) {
                    mPlayerViewInterface.setVideoAndImageUrl(mTimelineEvent.getVideoUrl(getContext(), mEpisode), mTimelineEvent.getThumbUrl(getContext(), mEpisode), true, false);
                }
            }
        };
    }

    /**
     * Both URLs are resolved from the event together with the episode. Nothing happens when there
     * is no event.
     */
    private void setVideoUrl() {
        if (mTimelineEvent != null) {
            mPlayerViewInterface.hideImagePlay(true);
            mPlayerViewInterface.setVideoAndImageUrl(mTimelineEvent.getVideoUrl(getContext(), mEpisode), mTimelineEvent.getThumbUrl(getContext(), mEpisode), true, true);
        }
    }

    @Override
    public void setVideoAndImageUrl(TimelineEvent event, String videoUrl, String imageUrl, boolean b) {

    }

    /**
     * There are two separate checks: the title and the player-view registration need an event and
     * visibility, while setVideoUrl checks the event itself. For example, with the hint false
     * nothing runs; a later setUserVisibleHint(true) with the view present runs both steps.
     */
    private void updateHelperData() {
        if (mTimelineEvent != null && getUserVisibleHint()) {
            mPlayerViewInterface.setVideoTitle(mTimelineEvent.getTitle());
            mChromeCastHelper.setPlayerView(mPlayerViewInterface);
        }
        if (getUserVisibleHint()) {
            setVideoUrl();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before the view exists, as in a pager. The guard keeps
        // mPlayerViewInterface from being touched before onViewCreated, which makes the first call
        // itself.
        if (getContext() != null && getView() != null) {
            updateHelperData();
        }
    }

    /**
     * Protected so subclasses can choose; here it returns true on tablets.
     */
    protected boolean isDisableRotationChangePage() {
        return ActivityHelper.isTablet(getContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // Sharing needs both the event and the episode, but the item is consumed (returns
            // true) even when nothing is shared.
            if (mTimelineEvent != null && mEpisode != null) {
                String videoUrl = mTimelineEvent.getVideoUrl(getContext(), mEpisode);
                startActivity(Utils.getShareIntent(videoUrl, getString(R.string.highlights_share_application_message_old,
                        mTimelineEvent.getTitle()), getString(R.string.__share)));
                // The analytics label takes the form "vod - <category>/<title>".
                ActivityHelper.trackEventsActionWithParameter(getActivity(), "share", String
                        .format("vod - %s/%s", mTimelineEvent.getCategory(), mTimelineEvent.getTitle()));
            }
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayerHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_item, menu);
    }

    @Override
    public void toggleFullscreen(boolean isFullscreen) {
        FragmentActivity activity = getActivity();
        // The toggle is forwarded only when the activity implements the listener; otherwise it is
        // ignored.
        if (activity instanceof PlayerHelper.ToggleFullscreenListener) {
            ((PlayerHelper.ToggleFullscreenListener) activity).toggleFullscreen(isFullscreen);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayerHelper.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPlayerBackPressed() {
        // The result is whatever PlayerHelper.onBackPressed decides.
        return mPlayerHelper.onBackPressed();
    }

}
