/*
 * Shows a single home-page video tile and fills it from one of two sources. onViewCreated looks up
 * the tile's views, sets a 16:9 placeholder image, hides the date, enlarges the title on non-phone
 * screens and sets a media icon, then calls loadData. When the cached Init enables a configured
 * home video, HomeVideoConfig supplies the title, picture, the visibility of title, icon and
 * background, and a click that plays the configured URL through YoutubeUtils. Otherwise a
 * GET_HIGHLIGHTS request built from init.best_highlight is sent, and onRequestFinishedSuccess
 * fills the same views from the returned TimelineEvent and Episode. If Init is null, the tile
 * keeps its placeholder state.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.HomeVideoConfig;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.wec.youtube.YoutubeUtils;

public class HomeVideoFragment extends MelsazaDataFragment {

    /**
     * Title size used on non-phone screens; TextView.setTextSize(float) reads it as scaled pixels.
     */
    public static final int HOME_VIDEO_TABLET_TITLE_TEXT_SIZE_SP = 16;

    /**
     * Root of the video tile, which receives the click listener on both paths; null when the
     * layout has no race_video block.
     */
    private View raceVideo;

    private ImageView homeVideoImageView;

    /**
     * Shared by the config path and the highlights response, so it must be looked up before either
     * runs.
     */
    protected TextView homeVideoTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_home_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        raceVideo = view.findViewById(R.id.race_video);
        // The race video block may be absent from the inflated layout
        if (raceVideo != null) {
            homeVideoImageView = raceVideo.findViewById(R.id.image);
            if (homeVideoImageView != null) {
                // Shown until a Glide load replaces it, and stays if no load happens.
                homeVideoImageView.setImageResource(R.drawable.placeholder_16_to_9);
            }
            View homeVideoDate = raceVideo.findViewById(R.id.date);
            if (homeVideoDate != null) {
                homeVideoDate.setVisibility(View.GONE);
            }
            homeVideoTitle = raceVideo.findViewById(R.id.title);
            // isPhone comes from the base class; only non-phone layouts get the larger title.
            if (!isPhone()) {
                if (homeVideoTitle != null) {
                    homeVideoTitle.setTextSize(HOME_VIDEO_TABLET_TITLE_TEXT_SIZE_SP);
                }
            }
            ImageView videoIcon = raceVideo.findViewById(R.id.icon);
            if (videoIcon != null) {
                videoIcon.setImageResource(R.drawable.ic_medias);
            }
        }
        // Called last so loadData finds the views already looked up.
        loadData();
    }

    /**
     * Chooses the configured video when Init allows it, otherwise falls back to asking for a
     * highlight.
     */
    protected void loadData() {
        Init init = MelsazaApplication.getInit(getContext());
        if (init != null) {
            final HomeVideoConfig videoConfig = init.homeVideoConfig;
            // Both conditions are needed: for example, displayVideoHomePage true with a null
            // homeVideoConfig still takes the highlights branch.
            if (init.displayVideoHomePage && videoConfig != null) {
                homeVideoTitle.setText(videoConfig.getVideoTitle(requireContext()));
                Glide.with(getContext())
                        .load(videoConfig.getPictureUrl(requireContext()))
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_16_to_9)
                        .into(homeVideoImageView);
                // One flag drives title, icon and phone background together, so false hides all
                // three and shows only the picture.
                homeVideoTitle.setVisibility(videoConfig.displayHomeVideoTitle ? View.VISIBLE : View.GONE);

                if (raceVideo != null) {
                    ImageView videoIcon = raceVideo.findViewById(R.id.icon);
                    if (videoIcon != null) {
                        videoIcon.setVisibility(videoConfig.displayHomeVideoTitle ? View.VISIBLE : View.GONE);
                    }
                    raceVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is read at click time with the clicked view's context; a
                            // null URL makes the tap do nothing.
                            String videoUrl = videoConfig.getVideoUrl(v.getContext());
                            if (videoUrl != null) {
                                YoutubeUtils.INSTANCE.playYoutubeUrl(v.getContext(), videoUrl);
                            }
                        }
                    });
                    View raceVideoPhoneBackground = raceVideo.findViewById(R.id.ViewItemMediaPhoneBackground);
                    if (raceVideoPhoneBackground != null) {
                        raceVideoPhoneBackground.setVisibility(videoConfig.displayHomeVideoTitle ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                // The request result arrives later in onRequestFinishedSuccess under
                // GET_HIGHLIGHTS.
                loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, RequestManagerHelper.getHomeVideoFromHighlights(init.best_highlight));
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        // Other worker types are ignored; a missing "event_home_video" leaves the tile as
        // onViewCreated left it.
        if (workerType == DataService.WORKER_TYPE.GET_HIGHLIGHTS) {
            final TimelineEvent homeVideo = data.getParcelable("event_home_video");
            Episode episode = data.getParcelable("Episode");
            if (homeVideo != null) {
                String imageUrl = homeVideo.getThumbUrl(getContext(), episode);
                // A null or empty thumbnail URL keeps the current image rather than loading
                // nothing.
                if (!TextUtils.isEmpty(imageUrl) && homeVideoImageView != null) {
                    Glide.with(getContext())
                            .load(imageUrl)
                            .centerCrop()
                            .placeholder(R.drawable.placeholder_16_to_9)
                            .into(homeVideoImageView);
                }
                if (homeVideoTitle != null) {
                    homeVideoTitle.setText(homeVideo.getTitle());
                }
                if (raceVideo != null) {
                    // Resolved once when the response arrives and captured for the listener: live
                    // events use the live URL, others the episode-based URL.
                    final String homeVideoUrl;
                    if (homeVideo.isLive()) {
                        homeVideoUrl = homeVideo.getLiveVideoUrl(getContext());
                    } else {
                        homeVideoUrl = homeVideo.getVideoUrl(getContext(), episode);
                    }
                    raceVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts the video screen built by IntentActionHelper with the
                            // captured URL and the event title.
                            startActivity(IntentActionHelper.getVideo(getContext(), homeVideoUrl, homeVideo.getTitle()));
                        }
                    });
                }
            }
        }
    }
}
