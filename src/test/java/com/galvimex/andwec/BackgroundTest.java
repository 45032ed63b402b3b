/*
 * Covers work the app does around its screens. At start it fetches the server's time and stores
 * the device clock's difference from it in prefs. The drawer is built without the augmented
 * reality entry. A connectivity broadcast shows a toast, and the open screen loads again when the
 * network comes back. Stream URLs get a signed token whose window is set by the stored offset.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galvimex.andwec.helpers.AkamaiTokenHelper;
import com.galvimex.andwec.helpers.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The connectivity receiver, the Akamai time offset and stream tokens, the AR menu entry. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void startFetchesTheAkamaiOffsetHidesTheArEntryAndScreensFollowTheConnection() throws Exception {
        MelsazaApplication app = (MelsazaApplication) RuntimeEnvironment.getApplication();
        // Presetting a value lets waitFor below notice, by the change, that the start's fetch has
        // stored its result.
        PrefsHelper.setAkamaiOffset(app, 3600); // left by an earlier start
        Activity home = AppHost.launch();
        AppHost.waitFor(() -> PrefsHelper.getAkamaiOffset(app) != 3600);
        try (InputStream in = new URL("http://127.0.0.1:18765/akamai/time").openStream()) {
            long serverNow = Long.parseLong(new String(in.readAllBytes()).trim());
            // The offset is device seconds minus server seconds, and the 2 s tolerance covers the
            // time between the fetch and this read.
            assertEquals(System.currentTimeMillis() / 1000 - serverNow, PrefsHelper.getAkamaiOffset(app), 2);
        }

        // init enables the AR entry, but the AR stand-in finds the device incompatible
        ExpandableListView menu = home.findViewById(R.id.rbm_listview);
        // Each group's view is built to read its label; the pipe separators make
        // indexOf("|Highlights|") > 0 mean that Highlights is a whole entry and not the first one.
        ExpandableListAdapter items = menu.getExpandableListAdapter();
        StringBuilder entries = new StringBuilder();
        int liveTimingEntry = -1;
        for (int i = 0; i < items.getGroupCount(); i++) {
            String entry = AppHost.visibleText(items.getGroupView(i, false, null, menu)).trim();
            entries.append(entry).append('|');
            if (entry.equals("Live timing")) liveTimingEntry = i;
        }
        assertTrue(entries.toString(), entries.indexOf("|Highlights|") > 0);
        assertFalse(entries.toString(), entries.toString().contains("Augmented reality"));

        // performItemClick takes a flat list position that counts header views, so the header
        // count is added to the group index.
        menu.performItemClick(null, menu.getHeaderViewsCount() + liveTimingEntry, 0);
        Activity liveTiming = AppHost.startNext(home);
        ListView list = liveTiming.findViewById(R.id.list);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first item is kept by reference, so the reload is detected by identity at 491.
        Object shown = list.getAdapter().getItem(0);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the app's receiver sees the device as offline when the broadcast
        // is delivered on the looper.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle(100);
        assertEquals("Connection error", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isConnected());

        // Restoring the saved NetworkInfo and broadcasting again puts the app back online.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor(() -> list.getAdapter().getItem(0) != shown); // the screen loads again
        assertTrue(app.isConnected());
    }

    @Test
    public void streamTokensStartAtTheServerTimeAndReplaceAnOldToken() throws Exception {
        PrefsHelper.setAkamaiOffset(RuntimeEnvironment.getApplication(), 3600);
        Activity home = AppHost.launch();
        AppHost.waitFor(() -> PrefsHelper.getAkamaiOffset(home) != 3600); // the start's fetch is done
        // Offset 100 means server time is device time minus 100 s.
        PrefsHelper.setAkamaiOffset(home, 100); // the device clock runs 100 s ahead of the server
        String stream = MelsazaApplication.getInit(home).radio.urlEn;

        long now = System.currentTimeMillis() / 1000;
        String url = AkamaiTokenHelper.addToken(home, stream);
        assertTrue(url, url.startsWith(stream + "?hdnts="));
        Matcher start = Pattern.compile("st=(\\d+)~exp=(\\d+)").matcher(url);
        assertTrue(url, start.find());
        // The token starts 5 s before server time: with now = 1000, st = 1000 - 100 - 5 = 895,
        // within 1 s.
        assertTrue(url, Math.abs(Long.parseLong(start.group(1)) - (now - 105)) <= 1);
        // exp is st + 30, so each token is valid for 30 s.
        assertEquals(Long.parseLong(start.group(1)) + 30, Long.parseLong(start.group(2)));
        assertTrue(url, url.matches(".*~hmac=[0-9a-f]{64}"));

        // An existing hdnts value is replaced in place, and parameters a and b keep their
        // positions around it.
        String renewed = AkamaiTokenHelper.addToken(home, "http://127.0.0.1:18765/live.m3u8?a=1&hdnts=old&b=2");
        assertTrue(renewed, renewed.matches("http://127\\.0\\.0\\.1:18765/live\\.m3u8\\?a=1&hdnts=st=\\d+~[^&]*hmac=[0-9a-f]{64}&b=2"));
    }

}
