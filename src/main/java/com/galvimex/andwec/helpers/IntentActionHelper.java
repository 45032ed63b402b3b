/*
 * Builds the Intent for each screen of the app, and most builders return it for the caller to
 * start. Where phone and tablet have different screens, the builder chooses one through
 * ActivityHelper.isTablet and attaches the extras that screen reads under fixed string keys. The
 * live and live-timing builders read the Init held by MelsazaApplication, so their result depends
 * on its season flags. They can also show a dialog and return null instead of an intent.
 * List-based detail screens receive a window of at most twenty items around the selection, and the
 * selected index is remapped into that window by getPositionForIntent.
 */
package com.galvimex.andwec.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithMessagesHelper;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.bo.News;
import com.galvimex.andwec.bo.Pilot;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.Team;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.bo.teams.CarWithTeam;
import com.galvimex.andwec.phone.HighlightsActivity;
import com.galvimex.andwec.phone.HighlightsDetailsActivity;
import com.galvimex.andwec.phone.LiveCamsDetailsActivity;
import com.galvimex.andwec.phone.LiveTimingActivity;
import com.galvimex.andwec.phone.LiveTimingRaceFocusActivity;
import com.galvimex.andwec.phone.LiveTimingSummaryActivity;
import com.galvimex.andwec.phone.MediasActivity;
import com.galvimex.andwec.phone.NewsDetailsActivity;
import com.galvimex.andwec.phone.PictureDetailsActivity;
import com.galvimex.andwec.phone.RaceDetailsActivity;
import com.galvimex.andwec.phone.ReplayActivity;
import com.galvimex.andwec.phone.SettingsActivity;
import com.galvimex.andwec.phone.SingleHighlightDetailsActivity;
import com.galvimex.andwec.phone.SocialWallActivity;
import com.galvimex.andwec.phone.StandingInformationActivity;
import com.galvimex.andwec.phone.StandingsActivity;
import com.galvimex.andwec.phone.TimelineEventDetailActivity;
import com.galvimex.andwec.phone.TutorialActivity;
import com.galvimex.andwec.phone.UserActivity;
import com.galvimex.andwec.phone.UserForgotPasswordActivity;
import com.galvimex.andwec.phone.VideoAloneActivity;
import com.galvimex.andwec.phone.VideoIAPActivity;
import com.galvimex.andwec.phone.inside.InsideHomeActivity;
import com.galvimex.andwec.phone.inside.InsidePartnersActivity;
import com.galvimex.andwec.phone.inside.InsideRichPageActivity;
import com.galvimex.andwec.phone.inside.InsideSectionListActivity;
import com.galvimex.andwec.phone.teams.CarDetailsActivity;
import com.galvimex.andwec.phone.teams.CarsListActivity;
import com.galvimex.andwec.phone.teams.PilotDetailsActivity;
import com.galvimex.andwec.phone.teams.PilotsListActivity;
import com.galvimex.andwec.phone.teams.TeamDetailsActivity;
import com.galvimex.andwec.phone.teams.TeamsCarsDriversActivity;
import com.galvimex.andwec.phone.teams.TeamsListActivity;
import com.galvimex.andwec.tablet.HighlightsReplayActivity;
import com.galvimex.andwec.tablet.HomeActivity;
import com.galvimex.andwec.tablet.LiveCamsActivity;
import com.galvimex.andwec.tablet.RacesActivity;
import com.galvimex.andwec.tablet.teams.CarsActivity;
import com.galvimex.andwec.tablet.teams.PilotsActivity;
import com.galvimex.andwec.tablet.teams.TeamsActivity;
import com.galvimex.andwec.util.VideoUtils;
import com.velvaro.VelvaroEmbed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intents used to navigate between activities, choosing the
 * phone or tablet screen where both exist.
 */
public class IntentActionHelper {

    /**
     * Half-width of the list window sent to detail screens: up to this many items before the
     * selection, and this many starting at it, are copied into the intent.
     */
    public static final int INTENT_MEDIAS_LIMIT = 10;

    /**
     * Implemented by a context that supplies its own home intent; startHomeActivity acts only on
     * contexts implementing it.
     */
    public interface HomeActionInterface {
        Intent getHomeIntent();
    }

    /**
     * Does nothing when the context is null, does not implement HomeActionInterface, or returns a
     * null intent. Otherwise it merges the optional bundle into the intent's extras and starts the
     * activity from that same context.
     */
    public static void startHomeActivity(Context context, Bundle bundle) {
        if (context != null && context instanceof IntentActionHelper.HomeActionInterface) {
            final Intent homeIntent = ((HomeActionInterface) context).getHomeIntent();
            if (homeIntent != null) {
                if (bundle != null) {
                    homeIntent.putExtras(bundle);
                }
                context.startActivity(homeIntent);
            }
        }
    }

    /**
     * Same contract as HomeActionInterface, used by startWebviewActivity.
     */
    public interface WebviewActionInterface {
        Intent getWebviewAction();
    }

    /**
     * Mirrors startHomeActivity: it silently does nothing unless the context implements
     * WebviewActionInterface and returns a non-null intent.
     */
    public static void startWebviewActivity(Context context, Bundle bundle) {
        if (context != null && context instanceof WebviewActionInterface) {
            final Intent webviewAction = ((WebviewActionInterface) context).getWebviewAction();
            if (webviewAction != null) {
                if (bundle != null) {
                    webviewAction.putExtras(bundle);
                }
                context.startActivity(webviewAction);
            }
        }
    }

    /**
     * Both screens share the simple name HomeActivity, so the phone one is written fully
     * qualified.
     */
    public static Intent getHomeActionIntent(Context context) {
        if (isTablet(context)) {
            return new Intent(context, HomeActivity.class);
        } else {
            return new Intent(context, com.galvimex.andwec.phone.HomeActivity.class);
        }
    }

    public static Intent getReplayActionIntent(final Context context) {
        return new Intent(context, ReplayActivity.class);
    }

    public static Intent getTimelineEventDetailActivityIntent(Context context, Episode episode, TimelineEvent timelineEvent) {
        Intent intent = new Intent(context, TimelineEventDetailActivity.class);
        intent.putExtra("Episode", episode);
        intent.putExtra("Event", timelineEvent);
        return intent;
    }

    /**
     * Returns null when live is not available, so callers must check the result before starting
     * it.
     */
    public static Intent getLiveActionIntent(final MelsazaDataActivityWithMessagesHelper context, final boolean fetchHighlight) {
        Init init = MelsazaApplication.getInit(context);
        Intent intent = null;
        if (!fetchHighlight) {
            // In post-season no access check is made. The calendar video URL from Init is played
            // in VideoAloneActivity, titled with the __season_2016 string resource.
            if (init.isPostSeason()) {
                String urlName = context.getResources().getString(R.string.__season_2016);
                return getVideo(context, init.videoCalendar, urlName);
            }
            // Only this branch consults live access, and the access type alone decides which of
            // the three outcomes below applies.
            final ActivityHelper.ACCESS_TYPE accessType = ActivityHelper.canAccessLive(context);

            if (accessType == ActivityHelper.ACCESS_TYPE.OK) {
                if (isTablet(context)) {
                    intent = new Intent(context, LiveCamsActivity.class);
                } else {
                    intent = new Intent(context, HighlightsActivity.class);
                }
                // On phone, HighlightsActivity serves both this live path and
                // getHighlightReplayIntent; this flag is what tells the two uses apart.
                intent.putExtra("IS_HIGHLIGHTS", false);
            } else if (accessType == ActivityHelper.ACCESS_TYPE.NO_LIVE) {
                // No intent is built, so the method returns null after showing the dialog.
                context.showDialogMessageAlertNoLiveAvailable();
            } else {
                // Any access type other than OK and NO_LIVE leads to UserActivity in mode 0.
                return getUserIntent(context, 0);
            }

        } else {
            // With fetchHighlight set, live access and season flags are not checked; the replay
            // screen opens for the current race's ccast episode id.
            intent = getHighlightReplayIntent(context, init.race.ccast_episode_id, true);
        }
        return intent;
    }

    public static Intent getVideoIAPIntent(Context context) {
        return new Intent(context, VideoIAPActivity.class);
    }

    public static Intent getSocialWallIntent(final Context context) {
        return new Intent(context, SocialWallActivity.class);
    }

    public static Intent getRacesIntent(final Context context) {
        if (isTablet(context)) {
            return new Intent(context, RacesActivity.class);
        }
        return new Intent(context, com.galvimex.andwec.phone.RacesActivity.class);
    }

    /**
     * Tablet reuses the races screen and passes only the race id. Phone opens a dedicated details
     * screen with the whole RaceInfo under "item". pRaceInfo must be non-null on both paths.
     */
    public static Intent getRaceDetailsIntent(final Context context, final RaceInfo pRaceInfo) {
        Intent intent;
        if (isTablet(context)) {
            intent = new Intent(context, RacesActivity.class);
            intent.putExtra("race_id", pRaceInfo.id);
        } else {
            intent = new Intent(context, RaceDetailsActivity.class);
            intent.putExtra("item", pRaceInfo);
        }
        return intent;
    }

    public static Intent getMediasIntent(final Context context) {
        return new Intent(context, MediasActivity.class);
    }

    /**
     * pPosition must be a valid index into pMedias. Videos are delegated to VideoUtils.openVideo,
     * which needs the context to be an Activity for the cast. Pictures get the windowed list, e.g.
     * 25 medias at position 15 send indices 5 to 24 with position 10, which is still item 15.
     */
    public static Intent getMediaDetailsIntent(final Context context, final ArrayList<Media> pMedias, final int pPosition) {
        if (pMedias.get(pPosition).isVideo()) {
            return VideoUtils.openVideo(pMedias.get(pPosition), (Activity) context);
        } else {
            Intent intent = new Intent(context, PictureDetailsActivity.class);
            intent.putParcelableArrayListExtra("medias", getSublistForIntent(pMedias, pPosition));
            intent.putExtra("position", getPositionForIntent(pPosition));
            return intent;
        }
    }

    /**
     * Defaults onlyVideo to false.
     */
    public static Intent getHighlightDetailsIntent(final Context context, Episode from, final ArrayList<TimelineEvent> pEvents, final int pPosition) {
        return getHighlightDetailsIntent(context, from, pEvents, pPosition, false);
    }

    /**
     * Sends only the selected event, with no list, so the target screen cannot page to
     * neighbouring events.
     */
    public static Intent getSingleHighlightDetailsIntent(Context context, Episode from, final TimelineEvent event) {
        Intent intent = new Intent(context, SingleHighlightDetailsActivity.class);
        intent.putExtra("Event", event);
        intent.putExtra("Episode", from);
        return intent;
    }

    /**
     * On tablet only the selected event and episode are sent, and the list and onlyVideo are
     * ignored. On phone the windowed list, remapped position, onlyVideo flag and episode are all
     * passed.
     */
    public static Intent getHighlightDetailsIntent(final Context context, Episode from, final ArrayList<TimelineEvent> pEvents, final int pPosition, final boolean onlyVideo) {
        if (isTablet(context)) {
            return getSingleHighlightDetailsIntent(context, from, pEvents.get(pPosition));
        } else {
            final Intent intent = new Intent(context, HighlightsDetailsActivity.class);
            intent.putParcelableArrayListExtra("events_list", getSublistForIntent(pEvents, pPosition));
            intent.putExtra("position", getPositionForIntent(pPosition));
            intent.putExtra("only_video", onlyVideo);
            intent.putExtra("Episode", from);
            return intent;
        }
    }

    /**
     * Unlike the other builders, the "Episode" extra here holds the ccast episode id as a long
     * rather than an Episode object.
     */
    public static Intent getHighlightReplayIntent(Context context, long ccastEpisodeId, boolean isHighlight) {
        Intent intent;
        if (isTablet(context)) {
            intent = new Intent(context, HighlightsReplayActivity.class);
        } else {
            intent = new Intent(context, HighlightsActivity.class);
        }
        intent.putExtra("Episode", ccastEpisodeId);
        intent.putExtra("IS_HIGHLIGHTS", isHighlight);
        return intent;
    }


    /**
     * Targets the activity class supplied by VelvaroEmbed, passing the dark_blue colour resolved
     * to an ARGB int as "barcolor".
     */
    public static Intent getZaparScreenIntent(final Context context) {
        Intent intent = new Intent(context, VelvaroEmbed.getZapcodeClassForIntent());
        intent.putExtra("barcolor", ContextCompat.getColor(context, R.color.dark_blue));
        return intent;
    }


    public static Intent getLiveCamsDetailsIntent(final Context context, Episode from, final TimelineEvent timelineEvent) {
        Intent intent = new Intent(context, LiveCamsDetailsActivity.class);
        intent.putExtra("Episode", from);
        intent.putExtra("Event", timelineEvent);
        return intent;
    }

    /**
     * The news window goes under the "medias" key, the same key getMediaDetailsIntent uses for
     * pictures; pPosition must be a valid index into pItems.
     */
    public static Intent getNewsDetailsIntent(final Context context, final ArrayList<News> pItems, final int pTitle, final int pPosition) {
        final Intent intent = new Intent(context, NewsDetailsActivity.class);
        intent.putExtra("title_activity", pTitle);
        intent.putParcelableArrayListExtra("medias", getSublistForIntent(pItems, pPosition));
        intent.putExtra("position", getPositionForIntent(pPosition));
        return intent;
    }

    // Position of the selected item inside the list returned by getSublistForIntent
    private static int getPositionForIntent(final int pPosition) {
        int outputPosition = pPosition;
        // Only when more than INTENT_MEDIAS_LIMIT items precede the selection does the window
        // start after index 0, and the selection then always lands at index 10. For example,
        // pPosition 14 gives window start 4 and position 10, while pPosition 7 stays 7.
        if (pPosition > INTENT_MEDIAS_LIMIT) {
            outputPosition = INTENT_MEDIAS_LIMIT;
        }
        return outputPosition;
    }

    // Keeps at most INTENT_MEDIAS_LIMIT items on each side of the position to limit the intent size
    @SuppressWarnings("rawtypes")
    private static ArrayList getSublistForIntent(final List pMedias, final int pPosition) {
        // from is inclusive and to exclusive, so the window holds up to ten items before the
        // selection, the selection itself and up to nine after it. For example, 30 items at
        // pPosition 15 give indices 5 to 24.
        final int from = Math.max(0, pPosition - INTENT_MEDIAS_LIMIT);
        final int to = Math.min(pMedias.size(), pPosition + INTENT_MEDIAS_LIMIT);
        final ArrayList items = new ArrayList<>();
        // subList is only a view of the caller's list, so its items are copied into a new
        // ArrayList that can be put into the intent on its own.
        items.addAll(pMedias.subList(from, to));
        return items;
    }

    /**
     * Race, session and category ids are passed through unchanged, including nulls.
     */
    public static Intent getLiveTimingIntent(final Context context, final String raceId, final String raceSessionId, final String initialCategoryKey) {
        final Bundle arguments = new Bundle();
        arguments.putString("race_id", raceId);
        arguments.putString("session_id", raceSessionId);
        arguments.putString("category_id", initialCategoryKey);

        Intent intent = new Intent(context, LiveTimingActivity.class);
        intent.putExtras(arguments);
        return intent;
    }

    /**
     * Assumes a result exists by passing hasResult as true.
     */
    public static Intent getLiveTimingIntent(final MelsazaDataActivityWithMessagesHelper context, final String race, boolean showResult) {
        return getLiveTimingIntent(context, race, showResult, true);
    }

    /**
     * Post-season, with a result expected and showResult false, this opens the summary screen
     * whatever the race. If the race is the live race during pre-event, outside post-season and
     * with hasResult set, it shows a dialog and returns null. Every other case opens
     * LiveTimingActivity with only race_id.
     */
    public static Intent getLiveTimingIntent(final MelsazaDataActivityWithMessagesHelper context, final String race, boolean showResult, boolean hasResult) {
        Init init = MelsazaApplication.getInit(context);
        // Id of the race currently held in Init, used to detect a request for the live race.
        String liveRace = MelsazaApplication.getInit(context).race.id;
        Intent intent = null;

        // In post season a new activity take the place
        if (hasResult && init.isPostSeason() && !showResult) {
            return new Intent(context, LiveTimingSummaryActivity.class);
        }

        // Because hasResult is tested first, race is dereferenced only when hasResult is true;
        // with hasResult false a null race reaches the bundle unchanged.
        if (hasResult && race.equals(liveRace) && init.isPreEvent() && !init.isPostSeason()) {
            context.showDialogMessageAlertNoLiveTimingAvailable(false);
        } else {
            final Bundle arguments = new Bundle();
            arguments.putString("race_id", race);

            intent = new Intent(context, LiveTimingActivity.class);
            intent.putExtras(arguments);
        }
        return intent;
    }

    public static Intent getStandingsIntent(final Context context) {
        return new Intent(context, StandingsActivity.class);
    }

    public static Intent getTeamsCarsDriversIntent(Context context) {
        return new Intent(context, TeamsCarsDriversActivity.class);
    }

    public static Intent getTeamsIntent(final Context context) {
        if (isTablet(context)) {
            return new Intent(context, TeamsActivity.class);
        } else {
            return new Intent(context, TeamsListActivity.class);
        }
    }

    /**
     * Detail builders delegate to each activity's own getCallingIntent, so the extras format for a
     * team, car or pilot is kept in those activities.
     */
    public static Intent getTeamDetailsIntent(final Context context, Team pTeam) {
        if (isTablet(context)) {
            return TeamsActivity.getCallingIntent(context, pTeam);
        } else {
            return TeamDetailsActivity.getCallingIntent(context, pTeam);
        }
    }

    public static Intent getCarsIntent(final Context context) {
        if (isTablet(context)) {
            return new Intent(context, CarsActivity.class);
        } else {
            return new Intent(context, CarsListActivity.class);
        }
    }

    public static Intent getCarsDetailsIntent(final Context context, final CarWithTeam car) {
        if (isTablet(context)) {
            return CarsActivity.getCallingIntent(context, car);
        } else {
            return CarDetailsActivity.getCallingIntent(context, car);
        }
    }

    public static Intent getPilotsIntent(final Context context) {
        if (isTablet(context)) {
            return new Intent(context, PilotsActivity.class);
        } else {
            return new Intent(context, PilotsListActivity.class);
        }
    }

    public static Intent getPilotDetailsIntent(final Context context, final Pilot pPilot) {
        if (isTablet(context)) {
            return PilotsActivity.getCallingIntent(context, pPilot);
        } else {
            return PilotDetailsActivity.getCallingIntent(context, pPilot);
        }
    }

    public static Intent getSettingsIntent(final Context context) {
        // SettingsActivity exposes its launch intent through a Kotlin companion object.
        return SettingsActivity.Companion.getLaunchIntent(context);
    }

    /**
     * Also used by getLiveActionIntent for the post-season calendar video.
     */
    public static Intent getVideo(final Context context, final String url, final String title) {
        final Intent intent = new Intent(context, VideoAloneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent getUserIntent(final Context context, final int mode) {
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtras(arguments);
        return intent;
    }

    public static Intent getInsideHomeIntent(Context context) {
        return new Intent(context, InsideHomeActivity.class);
    }

    /**
     * Section and rich-page screens both read their id from the "page_id" extra.
     */
    public static Intent getInsideSectionListIntent(Context context, int sectionId) {
        return new Intent(context, InsideSectionListActivity.class).putExtra("page_id", sectionId);
    }

    public static Intent getInsideRichPageIntent(Context context, int pageId) {
        return new Intent(context, InsideRichPageActivity.class).putExtra("page_id", pageId);
    }

    public static Intent getInsidePartnersIntent(Context context) {
        return new Intent(context, InsidePartnersActivity.class);
    }

    public static Intent getForgotPasswordIntent(final Context context) {
        return new Intent(context, UserForgotPasswordActivity.class);
    }

    public static Intent getStandingInformationIntent(Context context) {
        return new Intent(context, StandingInformationActivity.class);
    }

    /**
     * The initial position to track travels under "position", the same key the list detail screens
     * use for their selected index.
     */
    public static Intent getRaceFocusIntent(Context context, String categoryId, int intialPositionToTrack, String sessionId, long sessionFinishTime) {
        Intent intent = new Intent(context, LiveTimingRaceFocusActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("position", intialPositionToTrack);
        intent.putExtra("session_id", sessionId);
        intent.putExtra("session_finish_time", sessionFinishTime);
        return intent;
    }

    public static Intent getTutorialActivityIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }

    /**
     * Every phone/tablet choice in this class goes through this one check.
     */
    private static boolean isTablet(Context context) {
        return ActivityHelper.isTablet(context);
    }
}
