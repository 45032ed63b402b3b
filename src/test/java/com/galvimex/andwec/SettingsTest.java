/*
 * Walks the settings activity opened from the drawer through its three pager pages. The first
 * page's switches write to PrefsHelper and its buttons start the tutorial and the terms page; the
 * second marks a favourite team, checked by running GetLiveTiming off the test thread; the third
 * opens an outside link. Back on the first page, choosing a language goes through a confirmation
 * dialog. next reads each activity the screen asked to start from its Robolectric shadow.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.TeamFavorite;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.phone.SettingsActivity;
import com.galvimex.andwec.phone.TutorialActivity;
import com.galvimex.andwec.phone.WebActivity;
import com.galvimex.andwec.workers.GetLiveTiming;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

/** The settings screen from the drawer's settings item. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one; with none
     * queued it returns null.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void settingsFromTheDrawer() throws Exception {
        Activity settings = AccountTest.drawer(AppHost.launch(), R.id.ribbon_menu_settings);
        assertTrue(settings instanceof SettingsActivity);
        SwitchCompat alerts = settings.findViewById(R.id.switch_alerts);
        SwitchCompat vod = settings.findViewById(R.id.fragment_settings_vod_switch);
        // Alerts start on, so one click turns them off; the vod switch's start state is not
        // asserted, only that its click leaves it off.
        assertTrue(alerts.isChecked());
        alerts.performClick();
        vod.performClick();
        assertFalse(PrefsHelper.isNotificationAllow(settings));
        assertFalse(PrefsHelper.isVodAlertEnable(settings));

        settings.findViewById(R.id.tutorial_button).performClick();
        assertEquals(TutorialActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.settings_terms).performClick();
        Intent terms = next(settings);
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(settings.getString(R.string.settings_terms_link), terms.getStringExtra("url_extra"));

        // After each page change the test idles 300 ms so the new page's views exist before they
        // are looked up.
        ViewPager pager = settings.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        AppHost.idle(300);
        ListView list = settings.findViewById(R.id.list);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The car number of the first team row is kept to find that car in the live timing below.
        int number = ((TeamFavorite) list.getAdapter().getItem(0)).getCar().number;
        shadowOf(list).performItemClick(0);

        // The worker runs on another thread through CompletableFuture, and get() blocks until its
        // result bundle is back.
        LiveTimingResult timing = CompletableFuture.supplyAsync(() ->
                (LiveTimingResult) new GetLiveTiming(settings).start(new Bundle()).getParcelable("result")).get();
        boolean marked = false;
        // Only the chosen car may be flagged as favourite; any other flagged car fails the test.
        for (LiveTiming rank : timing.ranks) {
            if (rank.participation.car.number == number) marked = rank.participation.car.isFavorite;
            else assertFalse(rank.participation.car.isFavorite);
        }
        assertTrue(marked);

        pager.setCurrentItem(2);
        AppHost.idle(300);
        settings.findViewById(R.id.info_wec).performClick();
        assertEquals(Intent.ACTION_VIEW, next(settings).getAction());

        // Choosing French asks first, then stores it and restarts from the splash screen.
        pager.setCurrentItem(0);
        AppHost.idle(300);
        ((Spinner) settings.findViewById(R.id.languages_spinner)).setSelection(0);
        AppHost.idle(300);
        AccountTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("fr", PrefsHelper.getUserLang(settings));
        // The restart goes through the splash screen.
        assertEquals(SplashActivity.class.getName(), next(settings).getComponent().getClassName());
    }
}
