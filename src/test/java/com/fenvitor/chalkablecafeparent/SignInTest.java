/*
 * Checks signing in from MainActivity against the sample server. A good sign-in opens the four-tab
 * screen on viewAccount and fills MainActivity's static account, campus and credit data, while
 * empty fields get field errors and a wrong password gets a toast and no new screen. It also
 * checks that a second sign-in replaces the campus list, that the support tab shows its text and
 * that back asks before exiting.
 */
package com.fenvitor.chalkablecafeparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends CafeTestBase {

    @Test
    public void signInOpensFourTabsOnTheAccountsTab() {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        assertEquals("viewAccount", tabHost.getCurrentTabTag());
        assertEquals(2, MainActivity.AccountInfoList.size());
        assertEquals("Lincoln Elementary", MainActivity.CampusInfoList.get(0).CampusName);
        assertEquals(170, (int) MainActivity.CafeCredits);
    }

    @Test
    public void signingInAgainListsOnlyTheNewParentsCampuses() {
        // Both sign-ins reuse one MainActivity, so the campus list left by Maria must be replaced,
        // not added to, when Sam signs in: one campus, Riverside Elementary.
        MainActivity main = typeCredentials(MARIA, MARIA_PASSWORD);
        openTabs(main);
        ((EditText) main.findViewById(R.id.parentEmailID)).setText(SAM);
        ((EditText) main.findViewById(R.id.parentPassword)).setText(SAM_PASSWORD);
        main.findViewById(R.id.login_button).performClick();
        openTabs(main);
        assertEquals(1, MainActivity.CampusInfoList.size());
        assertEquals("Riverside Elementary", MainActivity.CampusInfoList.get(0).CampusName);
    }

    @Test
    public void signInErrors() {
        // Empty fields are refused before any request, so the errors can be read without waiting.
        MainActivity main = typeCredentials("", MARIA_PASSWORD);
        assertEquals("Please Enter Email ID", ((EditText) main.findViewById(R.id.parentEmailID)).getError().toString());
        main = typeCredentials(MARIA, "");
        assertEquals("Please Enter Password", ((EditText) main.findViewById(R.id.parentPassword)).getError().toString());

        MainActivity wrong = typeCredentials(MARIA, "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid EmailId/Password", ShadowToast.getTextOfLatestToast());
        // A failed sign-in must not start the tabs screen.
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void supportTabShowsItsText() {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Running the main looper lets the newly chosen tab build its content.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) tabs.findViewById(R.id.support_text)).getText().toString().contains("cafeteria office"));
    }

    @Test
    public void backAsksBeforeExitingToTheHomeScreen() {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        tabs.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        // Confirming the Exit dialog sends the user to the home screen and finishes the tabs
        // activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(tabs).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(tabs.isFinishing());
    }
}
