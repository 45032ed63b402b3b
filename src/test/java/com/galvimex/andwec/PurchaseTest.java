/*
 * Covers the pass screen that the live drawer entry opens while nothing is paid: its offers come
 * from the server's products, and its play button opens the promo video. Billing here reports
 * nothing bought, so buying and restoring both end in the error toast and save no token. Purchases
 * handed to the WorkManager worker, the job service and the screen's purchase callback are then
 * checked on the account's product list. The profile loads them into local state, which hides the
 * owned offer. Two further tests check RSA purchase signatures and how local owned-product ids are
 * matched. setUp calls AppHost.newProcess before every test.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.Purchase;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.fragments.user.UserSubscribeFragment;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.pageradapters.SubscribePagerAdapter;
import com.galvimex.andwec.phone.VideoIAPActivity;
import com.galvimex.andwec.services.AddProductJobService;
import com.galvimex.andwec.services.AddProductWorker;
import com.galvimex.andwec.views.ChromeCastPlayerView;
import com.galvimex.util.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

/** The pass screen the live item leads to while unpaid, billing (unpaid here), purchases saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Prefix shared by the pass product ids; each test appends the product's own suffix.
     */
    static final String SKU = "andwec.pass.";

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
    }

    /** "sku=product name" of each offer of the pass screen, once the server's products are in. */
    static String offers(Activity user) {
        ViewPager pager = AccountTest.view(user, UserSubscribeFragment.class).findViewById(R.id.viewPager);
        // Waits until the pager has items and the first one has its product; the others are
        // assumed to be loaded along with it.
        AppHost.waitFor(() -> pager.getAdapter().getCount() > 0
                && ((SubscribePagerAdapter) pager.getAdapter()).getSubscribeItem(0).product != null);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            SubscribePagerAdapter.SubscribeItem item = ((SubscribePagerAdapter) pager.getAdapter()).getSubscribeItem(i);
            // One "id=name" line per offer; the trailing newline lets contains match a whole entry
            // and not a prefix of a longer id.
            sb.append(item.inapppurchaseBundleId).append('=').append(item.product.name).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void passScreenBillingAndSavedPurchases() throws Exception {
        Activity home = AppHost.launch();
        Context app = home.getApplicationContext();
        Init init = MelsazaApplication.getInit(home);
        String live = init.race.inapppurchase_bundle_id_android;
        Activity user = AccountTest.drawer(home, R.id.ribbon_menu_live);
        String offers = offers(user);
        // The live pass offer takes the current race's in-app id and is named after the race.
        assertTrue(offers, offers.contains(live + "=Live pass - " + init.race.name_en + "\n"));
        assertTrue(offers, offers.contains(SKU + "season_no_lm=Season pass without Le Mans\n"));

        View screen = AccountTest.view(user, UserSubscribeFragment.class);
        AccountTest.click(screen, R.id.ImageButtonSuscribeInapppurchasePlay);
        Activity video = AppHost.startNext(user);
        assertTrue(video instanceof VideoIAPActivity);
        ChromeCastPlayerView player = video.findViewById(R.id.player);
        // The video player must be loaded with the init's promo video URL.
        assertEquals(init.inapppurchase_video_url, player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // Billing answers unpaid: buying and restoring grant nothing.
        AccountTest.click(screen, R.id.subscribeButton);
        AccountTest.click(screen, R.id.restoreButton);
        // Both the subscribe and the restore attempt fail, so the test waits for the purchase
        // error toast.
        AppHost.waitFor(() -> home.getString(R.string.__purchase_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ActivityHelper.isAuthorized(app, init));
        // A failed purchase stores no token for the live product.
        assertNull(PrefsHelper.getPurchaseToken(app, live));

        // The retry worker and the job service save to the account the purchases a test hands them.
        ProjectApi.INSTANCE.getNsapiApiManager().subscribeUser(AccountTest.newEmail(), "Secret12", "fr", "A", "B").blockingGet();
        // The worker reads the token and product from its input data.
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(AddProductWorker.class).setInputData(
                new Data.Builder().putString("token", "test-1").putString("product", SKU + "season_no_lm").build()).build());
        Bundle job = new Bundle();
        job.putString("token", "test-2");
        job.putString("product", SKU + "replay.101");
        // The job service takes the same keys from the intent extras; startCommand runs it with
        // flags 0 and start id 1.
        Robolectric.buildService(AddProductJobService.class, new Intent().putExtras(job)).create().startCommand(0, 1);
        String mine = app.getString(R.string.nsapi_base_url) + "api/1/products/_/my_products/android/en";
        // Polls the account's product list until both saved products appear.
        AppHost.waitFor(() -> AccountTest.get(mine, PrefsNsapiHelper.getGamerId(app)).contains(SKU + "season_no_lm")
                && AccountTest.get(mine, PrefsNsapiHelper.getGamerId(app)).contains(SKU + "replay.101"));
        // The profile loads them; the pass screen then hides the owned one it offers.
        AccountTest.profile(home);
        // Loading the profile stores the account's products locally, which hasBundle then finds.
        AppHost.waitFor(() -> ActivityHelper.hasBundle(app, SKU + "season_no_lm"));
        Activity again = AccountTest.drawer(home, R.id.ribbon_menu_live);
        // The owned season pass no longer appears among the offers.
        assertFalse(offers(again).contains("season_no_lm"));

        // A purchase billing reports to the screen is saved to the account too.
        AccountTest.page(again, UserSubscribeFragment.class).onPurchasedUpdated(Collections.singletonList(
                new Purchase("{\"productId\":\"" + live + "\",\"purchaseToken\":\"test-3\",\"purchaseState\":0}", "")));
        AppHost.waitFor(() -> home.getString(R.string.__purchase_successful_message).equals(ShadowToast.getTextOfLatestToast()));
        // The account's product list now includes the live pass as well.
        assertTrue(AccountTest.get(mine, PrefsNsapiHelper.getGamerId(app)).contains(live));
    }

    @Test
    public void signatureCheckRejectsWhatTheKeyDidNotSign() throws Exception {
        // A fresh 1024-bit RSA key pair is made on every run, so the test depends on no stored
        // key.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        // The public key's standard X.509 encoding, in Base64 without line breaks, is the form
        // verifyPurchase is given.
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String json = "{\"orderId\":\"o1\",\"productId\":\"" + SKU + "season_full\",\"purchaseToken\":\"t\"}";
        // Signs the UTF-8 bytes of the purchase JSON with SHA1withRSA.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, json, signature));
        // Changing a single field of the signed JSON makes verification fail.
        assertFalse(Security.verifyPurchase(key, json.replace("o1", "o2"), signature));
        // A well-formed Base64 value that is not this key's signature fails too.
        assertFalse(Security.verifyPurchase(key, json, "bm90IGEgc2lnbmF0dXJl"));
    }

    @Test
    public void ownedProductMatching() {
        Context app = RuntimeEnvironment.getApplication();
        // Products saved to the account count as owned.
        PrefsHelper.setAccountPurchases(app, Collections.singleton(SKU + "season_full"));
        assertTrue(ActivityHelper.hasBundle(app, SKU + "season_full"));
        assertFalse(ActivityHelper.hasBundle(app, SKU + "lemans"));
        // An id the init leaves empty matches nothing.
        assertFalse(ActivityHelper.hasBundle(app, ""));
        // Store purchases count once PURCHASED, whatever the case.
        PrefsHelper.savePurchase(app, SKU + "lemans", "t", false);
        // A store purchase saved with the flag false does not count.
        assertFalse(ActivityHelper.hasBundle(app, SKU + "lemans"));
        PrefsHelper.savePurchase(app, SKU + "lemans", "t", true);
        // With the flag true it counts, and the id matches even when given in upper case.
        assertTrue(ActivityHelper.hasBundle(app, SKU.toUpperCase() + "LEMANS"));
    }
}
