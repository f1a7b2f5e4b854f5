/*
 * Tests the rewards tab, tab index 2, for a parent with rewards on and one with them off.
 * Redeeming runs through the redeem helper, which opens the dialog, picks an account and a credit
 * amount, submits and returns the latest toast. The other tests press the video, survey,
 * install-apps and banner controls and check the balance label, the dialogs and the started
 * intents.
 */
package com.fenvitor.chalkablecafeparent;

import static com.fenvitor.chalkablecafeparent.AccountsTest.idle;
import static com.fenvitor.chalkablecafeparent.AccountsTest.row;
import static com.fenvitor.chalkablecafeparent.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RewardsTest extends CafeTestBase {

    static LaunchingFragmentActivity rewardsTab(String email, String password) {
        LaunchingFragmentActivity tabs = signIn(email, password);
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        return tabs;
    }

    static String balance(LaunchingFragmentActivity tabs) {
        return ((TextView) tabs.findViewById(R.id.textRewardsBal)).getText().toString();
    }

    /**
     * Toasts are reset first so the returned text belongs to this attempt only; when the button
     * shows no dialog, the toast it raised is returned directly. Dismissing the dialog keeps a
     * stale showing one from being reused by the next call.
     */
    static String redeem(LaunchingFragmentActivity tabs, int account, String credits) {
        ShadowToast.reset();
        tabs.findViewById(R.id.redeem_rewards_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ((Spinner) dialog.findViewById(R.id.student_list)).setSelection(account);
            ((EditText) dialog.findViewById(R.id.txtCreditsToRedeem)).setText(credits);
            dialog.findViewById(R.id.redeem_button).performClick();
            dialog.dismiss();
        }
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void redeemCreditsRaisesTheAccountBalance() {
        LaunchingFragmentActivity tabs = rewardsTab(MARIA, MARIA_PASSWORD);
        assertEquals("170", balance(tabs));
        redeem(tabs, 1, "150");
        // 170 credits less the 150 redeemed leaves 20; the label changes only once the server
        // answers, hence the wait.
        waitFor(() -> "20".equals(balance(tabs)));
        assertEquals("Credits Applied to Account Successfully", ShadowToast.getTextOfLatestToast());
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        // The first account row on tab 1 shows the balance raised by the redemption.
        assertEquals("$ 14.00", text(row(tabs, android.R.id.list, 0), R.id.accountBalance));
    }

    @Test
    public void redeemRules() {
        LaunchingFragmentActivity tabs = rewardsTab(MARIA, MARIA_PASSWORD);
        // Position 0 of the account spinner selects no account; 120 is not a multiple of 50, and
        // 200 is above the 170 held.
        assertEquals("Please Select Account", redeem(tabs, 0, "50"));
        assertEquals("please enter cafe credits multiple of 50", redeem(tabs, 1, "120"));
        assertEquals("credits entered are greater than balance", redeem(tabs, 1, "200"));
        assertEquals("please enter valid credits", redeem(tabs, 1, "ten"));
        // CafeCredits is set directly so the minimum and empty checks run without a server change:
        // 30 is below the 50 minimum and 0 means none.
        MainActivity.CafeCredits = 30;
        assertEquals("Minimum Cafe Credits Required to Redeem is 50", redeem(tabs, 1, "50"));
        MainActivity.CafeCredits = 0;
        assertEquals("No Cafe Credits Available", redeem(tabs, 1, "50"));
    }

    @Test
    public void videoAndSurveyRefreshTheServersBalance() {
        LaunchingFragmentActivity tabs = rewardsTab(MARIA, MARIA_PASSWORD);
        TextView shown = (TextView) tabs.findViewById(R.id.textRewardsBal);
        // Blanking the label to 0 lets each wait see the balance fetched again from the server;
        // neither button may raise a toast.
        shown.setText("0");
        tabs.findViewById(R.id.add_colony_button).performClick();
        waitFor(() -> "170".equals(balance(tabs)));
        shown.setText("0");
        tabs.findViewById(R.id.poll_fish_button).performClick();
        waitFor(() -> "170".equals(balance(tabs)));
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installAppsOpensTheChosenAppsLink() {
        LaunchingFragmentActivity tabs = rewardsTab(MARIA, MARIA_PASSWORD);
        tabs.findViewById(R.id.install_apps_button).performClick();
        // The app list dialog appears only after its items load, so the wait checks both the
        // dialog and its list view.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reading Buddy", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Picking item 1 opens that app's AppLink with ACTION_VIEW.
        assertEquals(MainActivity.oAppItemList.get(1).AppLink, open.getDataString());
    }

    @Test
    public void bannerShowsTheServersTextImageAndLink() {
        LaunchingFragmentActivity tabs = rewardsTab(MARIA, MARIA_PASSWORD);
        assertEquals(MainActivity.AdBannerText, ((TextView) tabs.findViewById(R.id.bannerText)).getText().toString());
        ImageButton image = (ImageButton) tabs.findViewById(R.id.bannerImage);
        // The banner image is set after the text, so its drawable is polled for.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        assertEquals(MainActivity.AdBannerLink, shadowOf(tabs).getNextStartedActivity().getDataString());
    }

    @Test
    public void disabledRewardsHideTheEarningButtons() {
        // Sam's rewards are off: each earning and redeem control and the banner are gone, the
        // enable notice is shown, and the balance of 30 is still shown.
        LaunchingFragmentActivity tabs = rewardsTab(SAM, SAM_PASSWORD);
        for (int id : new int[] {R.id.add_colony_button, R.id.poll_fish_button, R.id.install_apps_button, R.id.redeem_rewards_button, R.id.bannerLayout}) {
            assertEquals(View.GONE, tabs.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.parentRewardsEnableText).getVisibility());
        assertEquals("30", balance(tabs));
    }
}
