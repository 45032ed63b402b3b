/*
 * Checks the drawer's replay item for an account without a pass and with one, and the rules that
 * grant live and replay access. Without a pass the item shows BuyReplayDialogFragment, found by
 * its tag once its price has appeared; after buyPass it starts ReplayActivity, whose rows choose
 * the video that plays. The access test needs no server: race installs a hand-made Init as the
 * application's, and access sets the owned products and joins both checks into one string. The
 * server clock's offset is reset after each test.
 */
package com.galvimex.andwec;

import static com.galvimex.andwec.LiveCamsTest.buyPass;
import static com.galvimex.andwec.LiveCamsTest.clickDrawer;
import static com.galvimex.andwec.LiveCamsTest.clickRow;
import static com.galvimex.andwec.LiveCamsTest.playing;
import static com.galvimex.andwec.LiveCamsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.fragments.dialogs.BuyReplayDialogFragment;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.phone.ReplayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The replay from the drawer, unpaid (buy dialog) and paid (list and player); the access rules by packs. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    /**
     * Undoes the clock offset set by HomeTest.clock.
     */
    @After
    public void resetClock() throws Exception {
        HomeTest.server("/_test/clock?offset=0");
    }

    @Test
    public void unpaidReplayOffersTheReplayPack() throws Exception {
        HomeTest.clock(30); // after the race
        FragmentActivity home = (FragmentActivity) AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_replay);
        // A one-element array lets the waitFor lambda store the fragment it finds for the
        // assertion after it.
        DialogFragment[] dialog = new DialogFragment[1];
        AppHost.waitFor(() -> (dialog[0] = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(BuyReplayDialogFragment.FM_TAG)) != null
                && text(dialog[0].getDialog().getWindow().getDecorView()).contains("4.99 €"));
        assertTrue(text(dialog[0].getDialog().getWindow().getDecorView()).contains("Replay pass - 24 Hours of Le Mans"));
    }

    @Test
    public void paidReplayListsReplaysAndPlaysTheChosenOne() throws Exception {
        // The pass is bought before launch, so the drawer item opens the replay list instead of
        // the buy dialog.
        buyPass("andwec.pass.season_no_lm");
        HomeTest.clock(3000); // after the season: the last race's replay
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_replay);
        Activity replay = AppHost.startNext(home);
        assertTrue(replay instanceof ReplayActivity);
        // Each row click changes both the playing video's URL, polled by the waits, and the detail
        // pane's text.
        clickRow(replay, "FULL RACE REPLAY");
        AppHost.waitFor(() -> playing(replay).contains("/media/replay/5103.mp4"));
        assertTrue(text(replay.findViewById(R.id.detail_container)).contains("FULL RACE REPLAY"));
        clickRow(replay, "SAFETY CAR");
        AppHost.waitFor(() -> playing(replay).contains("/E5103V0004_hd.mp4"));
        assertTrue(text(replay.findViewById(R.id.detail_container)).contains("SAFETY CAR"));
    }

    /**
     * Replaces the application's Init with one built from the given race JSON, app_mode and
     * is_live, plus an empty session, so the access checks read this race.
     */
    private static void race(String race, int appMode, int isLive) throws Exception {
        JSONObject init = new JSONObject().put("app_mode", appMode).put("is_live", isLive).put("session", new JSONObject())
                .put("race", new JSONObject(race));
        MelsazaApplication.setInit(new Init(RuntimeEnvironment.getApplication(), init));
    }

    /** Live access and replay access once the account owns just these products. */
    private static String access(String... skus) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Product> products = new ArrayList<>();
        // Each product carries only its android_product_id, the SKU that the access rules compare
        // with the race's bundle ids and allowed packs.
        for (String sku : skus) products.add(new Product(new JSONObject().put("android_product_id", sku)));
        ActivityHelper.setAccountPurchases(context, null, products);
        // Live status, a space, then the replay flag, as in "OK true".
        return ActivityHelper.canAccessLive(context) + " " + ActivityHelper.isAuthorizedReplay(context);
    }

    @Test
    public void accessFollowsTheOwnedPacks() throws Exception {
        String race = new JSONObject().put("id", "9").put("inapppurchase_bundle_id_android", "p.live.9")
                .put("inapppurchase_replay_bundle_id_android", "p.replay.9")
                .put("allowed_live_packs", new JSONArray().put("p.season")).put("allowed_replay_packs", new JSONArray().put("p.season")).toString();
        race(race, 3, 1);
        // With nothing owned, live is refused and replay is not authorized.
        assertEquals("NOT_SUBSCRIBED false", access());
        // The season pack is in both allowed lists of the race, so it opens live and replay.
        assertEquals("OK true", access("p.season"));
        // The race's replay bundle opens replay only.
        assertEquals("NOT_SUBSCRIBED true", access("p.replay.9"));
        // The race's own live bundle opens live and replay.
        assertEquals("OK true", access("p.live.9"));
        race(race, 3, 0);
        // With is_live set to 0 the live status is NO_LIVE even for the live bundle, while replay
        // stays authorized.
        assertEquals("NO_LIVE true", access("p.live.9"));

        // A race that names no pack nor pass: those of the race before it, saved at start, apply.
        race("{\"id\": \"10\"}", 1, 1);
        // These stored ids stand for the race before this one, since race 10 names neither bundle
        // nor packs.
        PrefsHelper.setAllowedInAppBundleId(RuntimeEnvironment.getApplication(), "p.live.8");
        PrefsHelper.setAllowedInAppReplayBundleId(RuntimeEnvironment.getApplication(), "p.replay.8");
        assertEquals("NOT_SUBSCRIBED true", access("p.replay.8"));
        // A product that matches neither stored id opens nothing.
        assertEquals("NOT_SUBSCRIBED false", access("p.other"));
    }
}
