/*
 * Hosts a player view next to one highlights child fragment, and sets itself as that child's
 * listener so the selected clip can be played here. The "is_best_of" argument picks the child: the
 * year and race picker, or the plain list for one episode. The video and image URLs from the last
 * setVideoAndImageUrl call are kept in fields. updateCastHelperData re-applies them whenever the
 * user-visible hint changes, and hands the player view to the cast helper only while the fragment
 * is visible. The PlayerHelper lives as long as the view: it is created and resumed in
 * onViewCreated and paused and destroyed in onDestroyView.
 */
package com.galvimex.andwec.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaChromecastActivity;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.abstracts.PlayerInterface;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.ChromeCastPlayerHelper;
import com.galvimex.andwec.tablet.HighlightsReplayActivity;
import com.galvimex.andwec.views.ChromeCastPlayerView;

public class HighlightsReplayContainerFragment extends MelsazaDataFragment
        implements PlayerInterface, PlayerHelper.ToggleFullscreenListener {
    /**
     * Tag for the single child list fragment, so that onViewCreated can tell whether the child
     * manager already restored one.
     */
    public static final String HIGHLIGHTS_FRAGMENT_TAG = "HIGHLIGHTS_FRAGMENT_TAG";

    /**
     * Episode from the arguments, or -1 when the key is absent.
     */
    private long mEpisodeId;

    private ChromeCastPlayerHelper mChromeCastPlayerHelper;

    /**
     * Last URLs given to setVideoAndImageUrl. They stay null until the first call, so
     * updateCastHelperData reloads nothing before that.
     */
    private String videoUrl;
    private String imageUrl;

    private ChromeCastPlayerView mPlayerView;
    private PlayerHelper mPlayerHelper;

    /**
     * The bundle keys written here must match the ones read back in onViewCreated.
     */
    public static HighlightsReplayContainerFragment newInstance(final long episodeId,
                                                                final boolean isBestOf,
                                                                final boolean isHighlights) {
        HighlightsReplayContainerFragment fragment = new HighlightsReplayContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_best_of", isBestOf);
        bundle.putBoolean("IS_HIGHLIGHTS", isHighlights);
        bundle.putLong("Episode", episodeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_highlights_replay_tablet, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEpisodeId = getArguments().getLong("Episode", -1l);
        boolean isBestOfShowMenuDefault = getArguments().getBoolean("is_best_of");
        // The same flag picks the child type and is passed to the full fragment as its second
        // argument.
        boolean isBestOfShowMenu = isBestOfShowMenuDefault;
        // A new child is added only when none is tagged, as on first creation. A restored child
        // gets this new container instance set as its listener again in the else branch.
        if (getChildFragmentManager().findFragmentByTag(HIGHLIGHTS_FRAGMENT_TAG) == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (isBestOfShowMenuDefault) {
                HighlightsReplayFullFragment highlightsFragment = HighlightsReplayFullFragment
                        .newInstance(mEpisodeId, isBestOfShowMenu);
                highlightsFragment.setListener(this);
                ft.replace(R.id.livecamsContainer, highlightsFragment, HIGHLIGHTS_FRAGMENT_TAG);
            } else {
                HighlightsReplayFragment highlightsFragment = HighlightsReplayFragment
                        .newInstance(mEpisodeId);
                highlightsFragment.setListener(this);
                ft.replace(R.id.livecamsContainer, highlightsFragment, HIGHLIGHTS_FRAGMENT_TAG);
            }
            ft.commit();
        } else {
            Fragment child = getChildFragmentManager().findFragmentByTag(HIGHLIGHTS_FRAGMENT_TAG);
            if (child instanceof HighlightsReplayFullFragment) {
                ((HighlightsReplayFullFragment) child).setListener(this);
            } else if (child instanceof HighlightsReplayFragment) {
                ((HighlightsReplayFragment) child).setListener(this);
            }
        }

        mPlayerView = (ChromeCastPlayerView) findViewById(R.id.player);
        // Assumes the host activity is a MelsazaChromecastActivity, otherwise this cast throws.
        mChromeCastPlayerHelper = ((MelsazaChromecastActivity) getActivity()).getChromeCastPlayerHelper();
        // On first creation both URLs are still null, so this only attaches the player view to the
        // cast helper, and only if visible.
        updateCastHelperData();

        // The helper is created and resumed here, once per view, not in the fragment's own
        // onCreate or onResume. onDestroyView pauses and releases it with the view.
        mPlayerHelper = new PlayerHelper(getActivity(), mPlayerView, findViewById(R.id.playerAnchor), true, this);
        mPlayerHelper.onCreate();
        mPlayerHelper.onResume(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Pause comes before destroy, the reverse of the create and resume order in onViewCreated.
        mPlayerHelper.onPause(getActivity());
        mPlayerHelper.onDestroy(getActivity());
        super.onDestroyView();
    }

    /**
     * The two blocks are independent and both depend on visibility. The video is reloaded only
     * when both URLs are non-empty, and it autostarts only if the view was already playing.
     */
    private void updateCastHelperData() {
        if (mChromeCastPlayerHelper != null && getUserVisibleHint()) {
            mChromeCastPlayerHelper.setPlayerView(mPlayerView);
        }

        if (getUserVisibleHint() && mPlayerView != null) {
            if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(imageUrl)) {
                boolean isPlaying = mPlayerView.isPlaying();
                mPlayerView.setVideoAndImageUrl(videoUrl, imageUrl, true, isPlaying);
            }
        }
    }

    /**
     * This can run before onViewCreated, while both the player view and the cast helper are still
     * null. The null checks in updateCastHelperData cover that case.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateCastHelperData();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayerHelper.onConfigurationChanged(newConfig);
    }

    /**
     * autoStart is read before the new URLs replace the old ones. For example, if the clip is
     * visible and playing, the new clip starts at once. If the fragment is hidden, only the image
     * is shown, with no play overlay, and the stored URLs are loaded later through
     * setUserVisibleHint(true).
     */
    @Override
    public void setVideoAndImageUrl(final TimelineEvent event,
                                    final String videoUrl,
                                    final String imageUrl,
                                    final boolean isInFullSCreen) {
        mPlayerView.setVideoTitle(event.getTitle());
        boolean autoStart = mPlayerView.isPlaying() && getUserVisibleHint();

        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;

        if (getUserVisibleHint()) {
            mPlayerView.setVideoAndImageUrl(videoUrl, imageUrl, true, autoStart);
        } else {
            mPlayerView.setImageUrl(imageUrl);
            mPlayerView.showImagePlay(false);
        }

        TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
        // event.getTitle() must be non-null here. It is shown upper-cased, and the description as is.
        videoTitle.setText(event.getTitle().toUpperCase());

        TextView videoDescription = (TextView) findViewById(R.id.videoDescription);
        // The description is shown as given.
        videoDescription.setText(event.getDescription());
    }

    @Override
    public boolean onPlayerBackPressed() {
        // Returns whatever the player helper reports for the back press.
        return mPlayerHelper.onBackPressed();
    }

    @Override
    public void toggleFullscreen(final boolean toFullscreen) {
        // Only a HighlightsReplayActivity host reacts to fullscreen changes. Under any other host
        // this call does nothing.
        if (getActivity() instanceof HighlightsReplayActivity) {
            ((HighlightsReplayActivity) getActivity()).onToggleFullscreen(toFullscreen);
        }
    }
}
