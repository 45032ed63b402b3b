/*
 * Tests of the app's web views: the home's clock view before an event, on phone and on tablet, and
 * WebActivity opened from settings. URLs are read from Robolectric's shadow WebView, which records
 * the last URL passed to loadUrl.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.galvimex.andwec.phone.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The clock web view of the home before an event, phone and tablet; a web page from the settings in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Tests set a clock offset; offset 0 restores it for the next test.
     */
    @After
    public void resetClock() throws Exception {
        HomeTest.server("/_test/clock?offset=0");
    }

    static String loadedUrl(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void phoneClockAndTermsPageLoadTheirUrls() throws Exception {
        // A negative offset, as in the pre-event tests elsewhere, makes the home show the clock
        // web view.
        HomeTest.clock(-600);
        Activity home = AppHost.launch();
        assertEquals("http://127.0.0.1:18765/clock/phone.html", loadedUrl(home, R.id.clocks_web_view));

        Activity settings = InsideTest.openFromDrawer(home, R.id.ribbon_menu_settings);
        settings.findViewById(R.id.settings_terms).performClick();
        Activity web = AppHost.startNext(settings);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("http://127.0.0.1:18765/pages/terms.html", loadedUrl(web, R.id.web_view));
        // nothing to go back to in the page: Back closes the screen
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    @Config(qualifiers = HomeTest.TABLET)
    public void tabletClockLoadsTheTabletPage() throws Exception {
        HomeTest.clock(-600);
        // Only the qualifiers differ from the phone test, and they switch the home to the tablet
        // clock page.
        assertEquals("http://127.0.0.1:18765/clock/tablet.html", loadedUrl(AppHost.launch(), R.id.clocks_web_view));
    }
}
