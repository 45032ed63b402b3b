/*
 * Runs the highlights screens on phone and tablet, using LiveCamsTest's helpers to click drawer
 * items and rows and to read what is playing. It covers the details pager, single-event screens
 * reached only through the app's own intents, and Home's carousel after the event. The last test
 * calls parseJson on GetHighlights and GetLiveCams directly with a hand-built episode, to check
 * filtering, ordering, limits and counts.
 */
package com.galvimex.andwec;

import static com.galvimex.andwec.LiveCamsTest.clickDrawer;
import static com.galvimex.andwec.LiveCamsTest.clickRow;
import static com.galvimex.andwec.LiveCamsTest.playing;
import static com.galvimex.andwec.LiveCamsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.adapters.LiveCamsAdapter;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.phone.HighlightsActivity;
import com.galvimex.andwec.phone.HighlightsDetailsActivity;
import com.galvimex.andwec.phone.SingleHighlightDetailsActivity;
import com.galvimex.andwec.phone.TimelineEventDetailActivity;
import com.galvimex.andwec.tablet.HighlightsReplayActivity;
import com.galvimex.andwec.workers.GetHighlights;
import com.galvimex.andwec.workers.GetInit;
import com.galvimex.andwec.workers.GetLiveCams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Highlights on phone (tabs, details pager, home carousel) and tablet, one event's screens; the episode rules. */
@RunWith(RobolectricTestRunner.class)
public class HighlightsTest {

    @After
    public void resetClock() throws Exception {
        // Moves the server clock back after each test, since one test moves it past the event.
        LiveCamsTest.moveServerClock(0);
    }

    /**
     * Each title ends with ';', so contains("The start;") matches that whole title and not a
     * prefix of a longer one.
     */
    static String titles(List<TimelineEvent> events) {
        StringBuilder sb = new StringBuilder();
        for (TimelineEvent e : events) sb.append(e.getTitle()).append(';');
        return sb.toString();
    }

    @Test
    public void phoneHighlightsTabsOpenDetailsPagerAndEventScreen() {
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_highlights);
        Activity highlights = AppHost.startNext(home);
        assertTrue(highlights instanceof HighlightsActivity);
        assertTrue(text(highlights.getWindow().getDecorView()).contains("RACE HIGHLIGHTS\nBEST OF THE SEASON"));
        // clickRow returns the clicked row's list, whose adapter holds that group's events; stream
        // events such as Onboard are not among them.
        LiveCamsAdapter events = (LiveCamsAdapter) clickRow(highlights, "OVERTAKE FOR THE LEAD").getAdapter();
        assertTrue(titles(events.getData()).contains("The start;") && !titles(events.getData()).contains("Onboard"));
        Activity details = AppHost.startNext(highlights);
        assertTrue(details instanceof HighlightsDetailsActivity);
        // The details pager has one page per event in the clicked row.
        assertEquals(events.getCount(), ((ViewPager) details.findViewById(R.id.view_pager)).getAdapter().getCount());
        AppHost.waitFor(() -> playing(details).contains("E5102V0002"));

        // One event on its own screen, by the app's intent for it (nothing in the app asks for that screen).
        Activity event = AppHost.start(IntentActionHelper.getTimelineEventDetailActivityIntent(highlights, events.getEpisode(),
                events.getData().get(events.getCount() - 2)));
        assertTrue(event instanceof TimelineEventDetailActivity);
        assertTrue(text(event.getWindow().getDecorView()).contains("THE START"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletHighlightsPlayTheChosenOne() {
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_highlights);
        Activity highlights = AppHost.startNext(home);
        assertTrue(highlights instanceof HighlightsReplayActivity);
        LiveCamsAdapter events = (LiveCamsAdapter) clickRow(highlights, "THE START").getAdapter();
        AppHost.waitFor(() -> playing(highlights).contains("E5102V0001"));

        // A highlight's screen on a tablet, by the app's intent for it (only the phone's lists and carousel ask for it).
        Activity single = AppHost.start(IntentActionHelper.getHighlightDetailsIntent(highlights, events.getEpisode(), events.getData(), 0));
        assertTrue(single instanceof SingleHighlightDetailsActivity);
        // The single screen plays the first camera's video of event 0, the index passed in the
        // intent.
        AppHost.waitFor(() -> playing(single).contains(events.getData().get(0).evsContent.cameras.get(0).video.name));
    }

    @Test
    public void phoneHomeAfterTheEventShowsHighlightsCarousel() throws Exception {
        LiveCamsTest.moveServerClock(100 * 3600);
        Activity home = AppHost.launch();
        AppHost.waitFor(() -> text(home.findViewById(R.id.highlights_container)).contains("Chequered flag"));
        ViewPager carousel = home.findViewById(R.id.highlights_container).findViewById(R.id.viewPager);
        // The carousel shows five pages once the server clock is past the event.
        assertEquals(5, carousel.getAdapter().getCount());
        // A DOWN followed by an UP at the same point, sent through the pager's touch listener,
        // acts as a tap on the current page.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            shadowOf(carousel).getOnTouchListener().onTouch(carousel, MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        Activity details = AppHost.startNext(home);
        assertTrue(details instanceof HighlightsDetailsActivity);
        AppHost.waitFor(() -> playing(details).contains("E5102V0006"));
    }

    /**
     * The keyword arguments are type and value pairs, read two at a time; each event gets a single
     * camera whose video name ends in its id.
     */
    private static JSONObject event(long id, String date, String time, String title, String... keyword) throws Exception {
        JSONArray keywords = new JSONArray();
        for (int i = 0; i < keyword.length; i += 2) keywords.put(new JSONObject().put("type", keyword[i]).put("value", keyword[i + 1]));
        JSONObject video = new JSONObject().put("name", "E0077V000" + id).put("availableVideoFormats", new JSONArray())
                .put("videoThumb", new JSONObject().put("availableImageFormats", new JSONArray()));
        return new JSONObject().put("id", id).put("tcInDate", date).put("tcInTime", time).put("evsContent", new JSONObject()
                .put("title", title).put("keywordList", keywords)
                .put("detail", new JSONObject().put("camList", new JSONArray().put(new JSONObject().put("video", video)))));
    }

    private static String titles(Bundle result) {
        return titles(result.<TimelineEvent>getParcelableArrayList("Events"));
    }

    @Test
    public void episodeEventsAreFilteredSortedAndCounted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // There are five events: three plain ones on two days, one live stream and one replay
        // stream that is also the home video.
        JSONObject episode = new JSONObject().put("episode", new JSONObject().put("id", 77)).put("events", new JSONArray()
                .put(event(1, "06/10/2026", "09000000", "Start"))
                .put(event(2, "06/11/2026", "08000000", "Next day"))
                .put(event(3, "06/10/2026", "18000000", "Evening"))
                .put(event(4, "06/10/2026", "10000000", "Onboard", "StreamType", "Live"))
                .put(event(5, "06/10/2026", "11000000", "Replay", "StreamType", "Replay", "Nature", "Homevideo")));

        // Highlights: newest first, streams left out; a replay request keeps them, up to its limit; the home video.
        Bundle first = new GetHighlights(context).parseJson(episode, new Bundle());
        // Newest first by date and then time, so the next-day event leads; both stream events are
        // left out.
        assertEquals("Next day;Evening;Start;", titles(first));
        assertEquals(3, first.getInt("EVENTS_-NUMBER"));
        Bundle replays = RequestManagerHelper.getReplays(77);
        replays.putInt("limit", 3);
        // A replay request keeps the replay event, and the limit of 3 drops Start, the oldest of
        // the four candidates.
        assertEquals("Next day;Evening;Replay;", titles(new GetHighlights(context).parseJson(episode, replays)));
        Bundle home = new GetHighlights(context).parseJson(episode, RequestManagerHelper.getHomeVideoFromHighlights(77));
        // The home video request picks the event whose Nature keyword is Homevideo.
        assertEquals("Replay", home.<TimelineEvent>getParcelable("event_home_video").getTitle());

        // The previous result passed back: one event more on top of the three not yet seen, the same episode asked again.
        episode.getJSONArray("events").put(event(6, "06/11/2026", "09000000", "Later"));
        // Passing the earlier result back puts the newly added event on top and raises the count
        // to 4.
        Bundle next = new GetHighlights(context).parseJson(episode, first);
        assertEquals("Later;Next day;Evening;Start;", titles(next));
        assertEquals(4, next.getInt("EVENTS_-NUMBER"));
        // Loading init first lets getUrl fall back to init's episode when the bundle names none,
        // and use the passed episode's id otherwise.
        new GetInit(context).start(new Bundle());
        assertTrue(new GetHighlights(context).getUrl(next).endsWith("/77.json"));
        assertTrue(new GetHighlights(context).getUrl(new Bundle()).endsWith("/5102.json"));

        // Live cams: only the available live streams; a new one counts once.
        Bundle live = new GetLiveCams(context).parseJson(episode, new Bundle());
        // Only events whose StreamType is Live are kept as live cams.
        assertEquals("Onboard;", titles(live));
        episode.getJSONArray("events").put(event(7, "06/11/2026", "10000000", "Onboard 2", "StreamType", "Live"));
        Bundle previous = new Bundle();
        previous.putParcelableArrayList("Events", live.getParcelableArrayList("Events"));
        // With the previous list passed back, only the added live event is counted.
        assertEquals(1, new GetLiveCams(context).parseJson(episode, previous).getInt("EVENTS_-NUMBER"));
    }
}
