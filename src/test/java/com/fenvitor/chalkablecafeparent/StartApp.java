/*
 * Signs in through the app under Robolectric, then reads the tab screen's views and prints them.
 * The default email and password come from the first entry of the Parents array in the JSON file
 * named by the cafe.server.data property. Sign-in counts as failed when no activity has been
 * started once the wait ends. After each tab switch the main looper is idled so the tab's content
 * exists before its views are looked up.
 */
package com.fenvitor.chalkablecafeparent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app against the stand-in cafe server, signs in with -Demail and -Dpassword (the data file's
 * first parent when none are given) and prints what the screen then shows.
 * Run with: mvn test -Dtest=StartApp -Demail=maria@example.com -Dpassword=lunch123
 */
public class StartApp extends CafeTestBase {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * has no such id.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("cafe.server.data"))), "UTF-8");
        JSONObject parent = new JSONObject(data).getJSONArray("Parents").getJSONObject(0);
        String email = System.getProperty("email", parent.getString("EmailId"));
        String password = System.getProperty("password", parent.getString("Password"));

        MainActivity main = typeCredentials(email, password);
        // Either signal ends the wait: a started activity means sign-in went through, and a toast
        // alone is read as a failure.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        if (shadowOf(main).peekNextStartedActivity() == null) {
            System.out.println("Sign-in failed: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        LaunchingFragmentActivity tabs = openTabs(main);
        TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
        System.out.println("Signed in as " + email + " (screen: " + tabHost.getCurrentTabTag() + " tab)");
        // Tab indexes start at zero, so 1 is the second tab.
        tabHost.setCurrentTab(1);
        // Idling runs the queued tab-change work, such as a committed fragment transaction, before
        // the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView accounts = (ListView) tabs.findViewById(android.R.id.list);
        System.out.println("Accounts: " + accounts.getAdapter().getCount());
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            // With a null convertView the adapter builds a fresh row, which can be read without
            // being laid out.
            View row = accounts.getAdapter().getView(i, null, accounts);
            System.out.println("  " + text(row, R.id.accountFullName) + "  " + text(row, R.id.accountBalance) + "  "
                    + text(row, R.id.item_date_of_birth) + "  " + text(row, R.id.item_purchase_ala_carte) + "  " + text(row, R.id.item_dietary_note));
        }
        tabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Searching the whole decor view finds the balance wherever the third tab's content was
        // placed.
        System.out.println("Cafe Credits: " + text(tabs.getWindow().getDecorView(), R.id.textRewardsBal));
    }
}
