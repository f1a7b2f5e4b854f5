/*
 * Drives the recurring-charge settings screen and the add-funds web page of the tabs activity
 * against the sample server. Each settings test opens the screen through openRecurringSettings,
 * then edits fields, picks a card in the spinner and presses save; the checks read the fields, the
 * toasts and MainActivity's static lists. One test restarts the server on a copy of the data with
 * no cards, and the last one fetches the add-funds page over HTTP itself.
 */
package com.fenvitor.chalkablecafeparent;

import static com.fenvitor.chalkablecafeparent.AccountsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cafeserver.CafeServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RecurringAndFundsTest extends CafeTestBase {

    static EditText field(LaunchingFragmentActivity tabs, int id) {
        return (EditText) tabs.findViewById(id);
    }

    static LaunchingFragmentActivity openRecurringSettings() {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        tabs.findViewById(R.id.button_recset_account).performClick();
        // Two loads finish at separate times: the card types list reaching two entries, and the
        // threshold field being filled from the stored setting; waiting on only one would let the
        // asserts read empty fields.
        waitFor(() -> MainActivity.CCardTypeInfos.size() == 2 && field(tabs, R.id.txtThresholdAmount).length() > 0);
        return tabs;
    }

    @Test
    public void recurringSettingsLoadAndSave() {
        LaunchingFragmentActivity tabs = openRecurringSettings();
        assertEquals(10.0, Double.parseDouble(field(tabs, R.id.txtThresholdAmount).getText().toString()), 0.001);
        assertEquals(25.0, Double.parseDouble(field(tabs, R.id.txtAmount).getText().toString()), 0.001);
        assertEquals(0.70, Double.parseDouble(field(tabs, R.id.txtConvenienceFee).getText().toString()), 0.001);
        assertTrue(((CheckBox) tabs.findViewById(R.id.checkBox_enable_cc_rec_charge)).isChecked());

        ((Spinner) tabs.findViewById(R.id.cc_list)).setSelection(1);
        field(tabs, R.id.txtThresholdAmount).setText("5");
        field(tabs, R.id.txtAmount).setText("30");
        ((CheckBox) tabs.findViewById(R.id.checkBox_enable_cc_rec_charge)).setChecked(false);
        tabs.findViewById(R.id.button_save_settings).performClick();
        // The toast comes first and the reloaded setting with CardNo 1005 later, so the second
        // wait keeps the asserts from reading the setting stored before the save.
        waitFor(() -> "Settings Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> MainActivity.AccountRecurringSettings.get(0).CardNo == 1005);
        idle();
        AccountRecurringSetting saved = MainActivity.AccountRecurringSettings.get(0);
        assertEquals(1005, (int) saved.CardNo);
        assertEquals(0, (int) saved.Enabled);
        // ConFee is now the fee for the saved amount of 30 on the second card, not the 0.70 loaded
        // at the start.
        assertEquals(1.11, saved.ConFee, 0.001);
        assertEquals(5.0, Double.parseDouble(field(tabs, R.id.txtThresholdAmount).getText().toString()), 0.001);
        assertEquals(1, ((Spinner) tabs.findViewById(R.id.cc_list)).getSelectedItemPosition());
    }

    @Test
    public void feeIsAmexAwareAndEmptyFieldsAreRefused() {
        LaunchingFragmentActivity tabs = openRecurringSettings();
        Spinner cards = (Spinner) tabs.findViewById(R.id.cc_list);
        cards.setSelection(0);
        field(tabs, R.id.txtAmount).setText("100");
        // The fee follows each change of amount and depends on the chosen card: 100 gives 2.35 on
        // card 0 and 3.35 on card 1, and the total is amount plus fee, 100 + 2.35 = 102.35.
        assertEquals("2.35", field(tabs, R.id.txtConvenienceFee).getText().toString());
        assertEquals("102.35", field(tabs, R.id.txtTotalAmount).getText().toString());
        cards.setSelection(1);
        field(tabs, R.id.txtAmount).setText("100");
        assertEquals("3.35", field(tabs, R.id.txtConvenienceFee).getText().toString());
        assertEquals("103.35", field(tabs, R.id.txtTotalAmount).getText().toString());

        field(tabs, R.id.txtThresholdAmount).setText("");
        tabs.findViewById(R.id.button_save_settings).performClick();
        assertEquals("Please Enter threshold amount", field(tabs, R.id.txtThresholdAmount).getError().toString());
        field(tabs, R.id.txtThresholdAmount).setText("5");
        field(tabs, R.id.txtAmount).setText("");
        tabs.findViewById(R.id.button_save_settings).performClick();
        assertEquals("Please Enter Amount", field(tabs, R.id.txtAmount).getError().toString());
        // Both refused saves only set field errors; after idling, no toast may have been shown.
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        tabs.findViewById(R.id.edit_button_back).performClick();
        idle();
        // The back button takes the settings view away, so its spinner can no longer be found.
        assertNull(tabs.findViewById(R.id.cc_list));
    }

    @Test
    public void savingWithNoStoredCardIsRefused() throws Exception {
        // Builds a data file in which the first parent has no cards and no recurring settings,
        // then restarts the server on it; the old server is stopped first so the same port is
        // free.
        JSONObject data = new JSONObject(Files.readString(Paths.get(System.getProperty("cafe.server.data"))));
        data.getJSONArray("Parents").getJSONObject(0).put("Cards", new JSONArray()).put("RecurringSettings", new JSONArray());
        Path noCards = Files.createTempFile("cafe-data", ".json");
        Files.writeString(noCards, data.toString());
        server.stop();
        server = CafeServer.start(Integer.getInteger("cafe.server.port"), noCards);
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        tabs.findViewById(R.id.button_recset_account).performClick();
        // Waits for the latest dialog, the loading one, to close before the fields are filled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        field(tabs, R.id.txtThresholdAmount).setText("5");
        field(tabs, R.id.txtAmount).setText("30");
        tabs.findViewById(R.id.button_save_settings).performClick();
        assertEquals("No Credit Card Available", ShadowToast.getTextOfLatestToast());
        Files.delete(noCards);
    }

    /**
     * getResponseCode gives the status for error codes too, so a 403 can be compared without
     * reading a body.
     */
    static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void addFundsOpensThisParentsPage() throws Exception {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        tabs.findViewById(R.id.button_credit_account).performClick();
        idle();
        String url = shadowOf((WebView) tabs.findViewById(R.id.add_funds_webview)).getLastLoadedUrl();
        assertTrue(url.startsWith(MainActivity.ServerURL + "AddFunds?id="));
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("Maria Lopez"));
            assertTrue(html.contains("Ana Lopez: $ 12.50"));
        }
        // Setting ParentInfoId to 2 before GetUrlAuthString builds the query must make the server
        // refuse the page with 403; Uri.encode escapes that string for the query.
        MainActivity.ParentInfoId = 2;
        assertEquals(403, status(MainActivity.ServerURL + "AddFunds?id=" + android.net.Uri.encode(MainActivity.GetUrlAuthString())));
    }
}
