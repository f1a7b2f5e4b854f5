/*
 * Robolectric tests that drive LaunchingFragmentActivity's account screens end to end. They cover
 * adding a student account, reading account rows, editing an account, browsing transactions and
 * their details, and surviving activity recreation. Each test signs in through CafeTestBase and
 * works the views directly. It waits with idle or waitFor while the background tasks post their
 * results. The expected texts and counts depend on the accounts and transactions that the base
 * class's server returns for MARIA and SAM.
 */
package com.fenvitor.chalkablecafeparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends CafeTestBase {

    /**
     * Asks the adapter for a freshly built view at the position, with no convertView, so a row can
     * be checked or clicked even if the ListView has not laid it out; clicks run the adapter's own
     * handlers.
     */
    static View row(LaunchingFragmentActivity tabs, int listId, int position) {
        ListView list = (ListView) tabs.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Runs everything already queued on the main looper, such as committed fragment transactions
     * and onPostExecute callbacks that have been posted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in and switches the tab host to tab 0, where the add-account fields that fill writes
     * to live, then idles so the tab change settles.
     */
    static LaunchingFragmentActivity addTab(String email, String password) {
        LaunchingFragmentActivity tabs = signIn(email, password);
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        idle();
        return tabs;
    }

    static void fill(LaunchingFragmentActivity tabs, String first, String last, String studentId) {
        ((EditText) tabs.findViewById(R.id.firstName)).setText(first);
        ((EditText) tabs.findViewById(R.id.lastName)).setText(last);
        ((EditText) tabs.findViewById(R.id.studentId)).setText(studentId);
    }

    @Test
    public void addStudentAccountWithDatePicker() {
        LaunchingFragmentActivity tabs = addTab(MARIA, MARIA_PASSWORD);
        fill(tabs, "Mia", "Chen", "L1003");
        tabs.findViewById(R.id.dateOfBirth).performClick();
        // Clicking the birth date field opens a DatePickerDialog, which is fetched as the most
        // recent dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 0 is the first month and appears as "01"
        // in the field's month/day/year text.
        picker.updateDate(2016, 0, 22);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("01/22/2016", ((EditText) tabs.findViewById(R.id.dateOfBirth)).getText().toString());
        tabs.findViewById(R.id.add_account_button).performClick();
        // The add request runs in a background task, so the test waits until any toast appears
        // before reading its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Student Account Added Successfully", ShadowToast.getTextOfLatestToast());
        idle();
        // A successful add switches to the viewAccount tab, and the new account shows as row index
        // 2, after the two accounts MARIA already had.
        assertEquals("viewAccount", ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals("Mia Chen", text(row(tabs, android.R.id.list, 2), R.id.accountFullName));
    }

    @Test
    public void addStudentAccountErrors() {
        LaunchingFragmentActivity tabs = addTab(MARIA, MARIA_PASSWORD);
        // With every field empty, all four fields get their own error in one click and no request
        // is sent, which the null toast below confirms.
        tabs.findViewById(R.id.add_account_button).performClick();
        assertEquals("Please Enter First Name", ((EditText) tabs.findViewById(R.id.firstName)).getError().toString());
        assertEquals("Please Enter Last Name", ((EditText) tabs.findViewById(R.id.lastName)).getError().toString());
        assertEquals("Please Enter Student Id", ((EditText) tabs.findViewById(R.id.studentId)).getError().toString());
        assertEquals("Please Enter Birth Date", ((EditText) tabs.findViewById(R.id.dateOfBirth)).getError().toString());
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        fill(tabs, "Mia", "Chen", "WRONG");
        ((EditText) tabs.findViewById(R.id.dateOfBirth)).setText("01/22/2016");
        tabs.findViewById(R.id.add_account_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Student Found With The Given Details", ShadowToast.getTextOfLatestToast());
        // A rejected add leaves the shared account list at the two accounts loaded at sign-in.
        assertEquals(2, MainActivity.AccountInfoList.size());
    }

    @Test
    public void accountRowsShowBalancesAndAllowedButtons() {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        View ana = row(tabs, android.R.id.list, 0);
        assertEquals("Ana Lopez", text(ana, R.id.accountFullName));
        // The balance uses the same "$ " plus two-decimal format as transaction amounts.
        assertEquals("$ 12.50", text(ana, R.id.accountBalance));
        assertEquals("Birth Date : 03/07/2015", text(ana, R.id.item_date_of_birth));
        assertEquals("Purchase Ala Carte : Yes", text(ana, R.id.item_purchase_ala_carte));
        assertEquals("Dietary Note : No peanuts", text(ana, R.id.item_dietary_note));
        assertEquals(View.VISIBLE, ana.findViewById(R.id.account_tran_button).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.button_credit_account).getVisibility());

        // The SAM sign-in covers the restricted case. Its transactions button is INVISIBLE, so it
        // still takes up its space, while button_credit_account and button_recset_account are
        // GONE.
        LaunchingFragmentActivity sam = signIn(SAM, SAM_PASSWORD);
        assertEquals(View.INVISIBLE, row(sam, android.R.id.list, 0).findViewById(R.id.account_tran_button).getVisibility());
        assertEquals(View.GONE, sam.findViewById(R.id.button_credit_account).getVisibility());
        assertEquals(View.GONE, sam.findViewById(R.id.button_recset_account).getVisibility());
    }

    @Test
    public void editAccountSavesNoteAndAlaCarte() {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        // The edit button swaps in EditAccountFragment, and idle runs that fragment transaction so
        // its views exist.
        row(tabs, android.R.id.list, 0).findViewById(R.id.account_edit_button).performClick();
        idle();
        assertEquals("Ana Lopez", ((TextView) tabs.findViewById(R.id.edit_account_name)).getText().toString());
        EditText note = (EditText) tabs.findViewById(R.id.edit_dietary_note);
        assertTrue(note.isEnabled());
        note.setText("No nuts");
        ((CheckBox) tabs.findViewById(R.id.edit_ala_carte)).setChecked(false);
        tabs.findViewById(R.id.edit_button_save).performClick();
        // UpdateAccountAPI's toast marks the end of the save; after Back, the rebuilt first row
        // must show the new note and the ala carte flag turned off.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        tabs.findViewById(R.id.edit_button_back).performClick();
        idle();
        View ana = row(tabs, android.R.id.list, 0);
        assertEquals("Dietary Note : No nuts", text(ana, R.id.item_dietary_note));
        assertEquals("Purchase Ala Carte : No", text(ana, R.id.item_purchase_ala_carte));

        // Under SAM the dietary note field comes up disabled, following EditAccountFragment's
        // check of MainActivity.PPAllowUpdateDietaryNotes.
        LaunchingFragmentActivity sam = signIn(SAM, SAM_PASSWORD);
        row(sam, android.R.id.list, 0).findViewById(R.id.account_edit_button).performClick();
        idle();
        assertFalse(sam.findViewById(R.id.edit_dietary_note).isEnabled());
    }

    @Test
    public void transactionsListAndDetails() {
        LaunchingFragmentActivity tabs = signIn(MARIA, MARIA_PASSWORD);
        row(tabs, android.R.id.list, 0).findViewById(R.id.account_tran_button).performClick();
        // The transaction screen appears only after AccountTransactionsAPI returns, so the test
        // waits for its list view instead of idling once.
        waitFor(() -> tabs.findViewById(R.id.transaction_list_view) != null);
        assertEquals("Ana Lopez", ((TextView) tabs.findViewById(R.id.edit_account_name)).getText().toString());
        ListView transactions = (ListView) tabs.findViewById(R.id.transaction_list_view);
        assertEquals(2, transactions.getAdapter().getCount());
        View lunch = row(tabs, R.id.transaction_list_view, 0);
        assertEquals("Lunch", text(lunch, R.id.tran_description));
        // A negative amount keeps its sign after the dollar sign, following TAdapter's "0.00"
        // format.
        assertEquals("$ -3.25", text(lunch, R.id.tran_amount));

        lunch.performClick();
        // The details load in the background, so the wait ends only when the latest dialog holds
        // the item list, not while the progress dialog is the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tran_items_list) != null);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Meal Type : Lunch", text(details.getWindow().getDecorView(), R.id.textview_under_construction));
        assertEquals("Amount : $ -3.25", text(details.getWindow().getDecorView(), R.id.textview_amount_tii));
        ListView items = (ListView) details.findViewById(R.id.tran_items_list);
        View pizza = items.getAdapter().getView(0, null, items);
        assertEquals("Pizza", text(pizza, R.id.bill_item_name));
        // The line total is shown through TransactionBillItemAdapter's two-decimal format.
        assertEquals("$ 2.75", text(pizza, R.id.bill_item_total));
        assertEquals(2, items.getAdapter().getCount());
        details.findViewById(R.id.dialog_ok_button).performClick();
        assertFalse(details.isShowing());

        tabs.findViewById(R.id.edit_button_back).performClick();
        idle();
        assertNull(tabs.findViewById(R.id.transaction_list_view));
        // With the server stopped, reopening the transactions still lists two rows, so this visit
        // must be drawn from data kept from the first one, with no network reply.
        server.stop();
        row(tabs, android.R.id.list, 0).findViewById(R.id.account_tran_button).performClick();
        idle();
        assertEquals(2, ((ListView) tabs.findViewById(R.id.transaction_list_view)).getAdapter().getCount());
    }

    @Test
    public void transactionsAndEditScreensSurviveRecreation() {
        ActivityController<LaunchingFragmentActivity> tabs = tabsController(typeCredentials(MARIA, MARIA_PASSWORD));
        row(tabs.get(), android.R.id.list, 0).findViewById(R.id.account_tran_button).performClick();
        waitFor(() -> tabs.get().findViewById(R.id.transaction_list_view) != null);
        // recreate destroys and rebuilds the activity while the transaction screen is open; the
        // account list must still be reachable afterwards.
        tabs.recreate();
        idle();
        // The second row's edit screen must show that account's name, and it is recreated again
        // while open, so EditAccountFragment has to find the account from its saved AccountId.
        row(tabs.get(), android.R.id.list, 1).findViewById(R.id.account_edit_button).performClick();
        idle();
        assertEquals("Leo Lopez", ((TextView) tabs.get().findViewById(R.id.edit_account_name)).getText().toString());
        tabs.recreate();
        idle();
        // After the second recreation, the shared account list still holds both accounts.
        assertEquals(2, ((ListView) tabs.get().findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
