/*
 * Drives the account screens under Robolectric by launching Home, opening the drawer's login item
 * and stepping through the user pager's pages by typing into fields and clicking buttons. After
 * each action, AppHost.idle or AppHost.waitFor runs the main looper so the app's requests to the
 * local server can finish. The static helpers depend on a set order: drawer needs an activity that
 * implements MelsazaDataActivityWithDrawer, and page and view need the UserFragment to be attached
 * already. Each test begins from process state that setUp rebuilds, and each uses a fresh address
 * from newEmail so it cannot collide with accounts the server already holds.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.abstracts.MelsazaDataActivityWithDrawer;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.fragments.user.UserCreateAccountFragment;
import com.galvimex.andwec.fragments.user.UserFragment;
import com.galvimex.andwec.fragments.user.UserLoginFragment;
import com.galvimex.andwec.fragments.user.UserProfileFragment;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;


/** The account pages from the drawer's login item, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every account these tests create uses this password, and fill also puts it into the password
     * field; a test that wants the confirmation to differ passes another value as confirm.
     */
    static final String PASSWORD = "Secret12";

    /**
     * Rebuilds WorkManager and ProjectApi's lazy managers for this test's Application before any
     * activity is built, so no manager keeps the previous test's application.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
    }

    /**
     * The nanoTime suffix makes each address unique, so the server reports it as already used only
     * after a test has registered it.
     */
    static String newEmail() {
        return "acc" + System.nanoTime() + "@test.example";
    }

    /** A GET from the stub server, as the given user when not null. */
    static String get(String url, String userId) {
        // Any failure, such as a refused connection, an error status thrown by getInputStream or
        // an empty body that makes next() throw, returns "", so the caller's contains check fails
        // as an assertion rather than an exception.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (userId != null) c.setRequestProperty("x-api-user-id", userId);
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // whole body as one token.
                return s.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** Clicks a drawer item as the menu does; starts the activity it asks for, if any. */
    static Activity drawer(Activity from, int itemId) {
        // getNextStartedActivity removes each intent it returns, so this loop drains earlier
        // intents and the peek below sees only what this click started.
        while (shadowOf(from).getNextStartedActivity() != null) { }
        ((MelsazaDataActivityWithDrawer) from).slidingMenuItemClick(itemId);
        AppHost.idle(300);
        // Peeking leaves the intent queued for startNext to consume; the result is null when the
        // item stays in the current activity, as profile relies on.
        return shadowOf(from).peekNextStartedActivity() == null ? null : AppHost.startNext(from);
    }

    /** The account pager's page of the given class. */
    static <T> T page(Activity user, Class<T> cls) {
        // The pages are child fragments of the UserFragment found by its tag, so this works only
        // on an activity that has added that fragment.
        Fragment host = ((FragmentActivity) user).getSupportFragmentManager().findFragmentByTag(UserFragment.FM_TAG);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    static View view(Activity user, Class<? extends Fragment> cls) {
        return page(user, cls).getView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The last name is fixed and the confirmation is a parameter, so a caller can make it differ
     * from PASSWORD to trigger the mismatch check.
     */
    static void fill(View form, String firstName, String email, String confirm) {
        type(form, R.id.name, "Doe");
        type(form, R.id.firstName, firstName);
        type(form, R.id.email, email);
        type(form, R.id.pwd, PASSWORD);
        type(form, R.id.pwdConfirm, confirm);
        ((RadioButton) form.findViewById(R.id.lg_radiobutton)).setChecked(true);
    }

    /** Clicks the shown view with this id on the pages the pager holds. */
    static void clickShown(ViewGroup pager, int id) {
        // A ViewPager keeps neighbouring pages as children, so the same id can exist on several of
        // them; every visible match is clicked, not just the first.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) v.performClick();
        }
        AppHost.idle(300);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle(300);
    }

    /**
     * The latest dialog is either a platform or an AppCompat AlertDialog, and the cast is chosen
     * to match; which is one of the DialogInterface.BUTTON_* constants.
     */
    static void clickDialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        AppHost.idle(300);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" while no dialog is showing, so waitFor keeps polling until the expected
        // message appears.
        return d != null && d.isShowing() ? AppHost.visibleText(d.getWindow().getDecorView()) : "";
    }

    static Dialog profile(Activity home) {
        // When a user is logged in, the login item opens the profile as a DialogFragment on Home
        // rather than starting an activity.
        drawer(home, R.id.ribbon_menu_login);
        return ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(UserProfileFragment.FM_TAG)).getDialog();
    }

    static void login(Activity user, String email, String password) {
        View page = view(user, UserLoginFragment.class);
        type(page, R.id.login, email);
        type(page, R.id.pwd, password);
        click(page, R.id.connexion);
    }

    @Test
    public void accountFromTheDrawer() {
        Activity home = AppHost.launch();
        Activity user = drawer(home, R.id.ribbon_menu_login);
        ViewPager pager = user.findViewById(R.id.pager);
        click(view(user, UserLoginFragment.class), R.id.subscribe);
        View form = view(user, UserCreateAccountFragment.class);
        TextView country = form.findViewById(R.id.country);
        country.performClick();
        AppHost.idle(300);
        // The country picker is an AlertDialog list, and the test picks entry 5 and checks that
        // its text lands in the field.
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String chosen = (String) countries.getAdapter().getItem(5);
        shadowOf(countries).performItemClick(5);
        assertEquals(chosen, country.getText().toString());
        String email = newEmail();
        fill(form, "Jane", email, PASSWORD);
        click(form, R.id.save);
        // Nothing bought on the device: the payment page, skipped to the confirmation page.
        AppHost.waitFor(() -> pager.getCurrentItem() == 3);
        clickShown(pager, R.id.skipButton);
        assertEquals(4, pager.getCurrentItem());
        clickShown(pager, R.id.ok);
        AppHost.waitFor(user::isFinishing);

        Dialog profile = profile(home);
        // The subscriptions container is waited on before the text is read, so the whole profile
        // is in place first.
        AppHost.waitFor(() -> ((ViewGroup) profile.findViewById(R.id.subscribtionsContainer)).getChildCount() > 0);
        String shown = AppHost.visibleText(profile.getWindow().getDecorView());
        // visibleText joins texts with newlines in view-tree order, so this checks both the values
        // and their order, with the country shown in upper case.
        assertTrue(shown, shown.contains("Jane\nDoe\n" + email + "\n" + chosen.toUpperCase() + "\n"
                + home.getString(R.string.__account_no_product)));
        click(profile.getWindow().getDecorView(), R.id.logout);
        AppHost.waitFor(() -> !PrefsNsapiHelper.isConnected(home));
        // Logging out restarts Home, so the next started intent names Home's own class.
        assertEquals(home.getClass().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Activity again = drawer(home, R.id.ribbon_menu_login);
        click(view(again, UserLoginFragment.class), R.id.forgotten_password);
        // The forgotten-password form is a separate activity, started from the click's intent.
        View forgot = AppHost.startNext(again).getWindow().getDecorView();
        type(forgot, R.id.login, email);
        click(forgot, R.id.reset);
        AppHost.waitFor(() -> home.getString(R.string.__account_forgot_password_send_success).equals(ShadowToast.getTextOfLatestToast()));
        login(again, email, "Wrong123");
        AppHost.waitFor(() -> dialogText().contains(home.getString(R.string.__account_error_credentials)));
        // The error dialog is dismissed first so that the next login click reaches the page.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The server kept the account: logging in with it works.
        login(again, email, PASSWORD);
        AppHost.waitFor(() -> PrefsNsapiHelper.isConnected(home));

        click(profile(home).getWindow().getDecorView(), R.id.delete);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(() -> !PrefsNsapiHelper.isConnected(home));
        // The request carries no user header, so the server answers for no particular user.
        String open = get(home.getString(R.string.helpdesk_base_url) + "api/v2/requests/open.json", null);
        // Deleting the account files a request at the helpdesk, tagged with the account's address.
        assertTrue(open.contains("[DELETE ACCOUNT REQUEST] " + email));
    }

    @Test
    public void createAccountFormChecksAndAvailability() throws Exception {
        String used = newEmail();
        // Registers the address straight through the API and then logs out, so the form below
        // meets a used address with no session open.
        ProjectApi.INSTANCE.getNsapiApiManager().subscribeUser(used, PASSWORD, "fr", "Ann", "Lee").blockingGet();
        NSAPIHelper.logOut(RuntimeEnvironment.getApplication());
        // The availability check follows the server's answer (true: already used).
        assertTrue(ProjectApi.INSTANCE.getNsapiApiManager().checkEmailUser(used).blockingGet());
        assertFalse(ProjectApi.INSTANCE.getNsapiApiManager().checkEmailUser(newEmail()).blockingGet());

        Activity user = drawer(AppHost.launch(), R.id.ribbon_menu_login);
        click(view(user, UserLoginFragment.class), R.id.subscribe);
        View form = view(user, UserCreateAccountFragment.class);
        // Three faults at once: an empty first name, a confirmation that differs and a used
        // address; each save reports only the first remaining one, so they are cleared in order.
        fill(form, "", used, "Secret13");
        click(form, R.id.save);
        assertEquals(user.getString(R.string.gc_firstname_has_to_be_specified), ShadowToast.getTextOfLatestToast());
        type(form, R.id.firstName, "Jane");
        click(form, R.id.save);
        assertEquals(user.getString(R.string.gc_not_same_passwords), ShadowToast.getTextOfLatestToast());
        type(form, R.id.pwdConfirm, PASSWORD);
        click(form, R.id.save);
        AppHost.waitFor(() -> dialogText().contains(user.getString(R.string.gc_email_used)));
        // The used-address dialog leaves the user logged out.
        assertFalse(PrefsNsapiHelper.isConnected(user));
    }
}
