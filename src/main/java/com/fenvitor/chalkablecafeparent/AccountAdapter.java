/*
 * Renders each account as a list row showing name, balance, birth date, à la carte setting and
 * dietary note, with an edit button and a transactions button. Both buttons swap a new fragment
 * into the container whose id is cached in the static AccountListFragment.my_container_view_id.
 * The transactions button reads MainActivity.AccountTransactions, keyed by "A" plus the account
 * id. If that entry already exists it opens showAccountTransactions directly; otherwise it starts
 * AccountTransactionsAPI and passes it this adapter. contextObj must be a
 * LaunchingFragmentActivity, because every click casts it to reach the support fragment manager.
 */
package com.fenvitor.chalkablecafeparent;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AccountAdapter extends ArrayAdapter<AccountInfo> {

    /**
     * Used both to get the inflater service and, once cast, to run fragment transactions, so it
     * has to be the hosting LaunchingFragmentActivity.
     */
    public Context contextObj;
    private ArrayList<AccountInfo> items;

    public AccountAdapter(Context context, ArrayList<AccountInfo> items) {
        super(context, R.layout.custom_row_view, items);
        this.contextObj = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("AccountAdapter", "position = " + Integer.toString(position));
        View v = convertView;
        // Rows are recycled by the ListView, so inflation only happens when no old row is handed
        // in. Everything below is rebound on every call.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) contextObj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.custom_row_view, null);
        }
        // Declared final so the click listeners can capture the account. Because the listeners are
        // set again on each call, a recycled row's buttons act on the account now at this
        // position, not the one it showed before.
        final AccountInfo oAccountInfo = items.get(position);
        if (oAccountInfo != null) {
            TextView tt;
            tt = (TextView) v.findViewById(R.id.accountFullName);
            tt.setText(oAccountInfo.FirstName + " " + oAccountInfo.LastName);
            TextView ttBal;
            ttBal = (TextView) v.findViewById(R.id.accountBalance);
            // Always two decimals, so a balance of 12.5 shows as "$ 12.50" and -3 shows as "$
            // -3.00".
            ttBal.setText(  "$ " + new DecimalFormat("0.00").format (oAccountInfo.Balance));
            tt = (TextView) v.findViewById(R.id.item_date_of_birth);
            tt.setText("Birth Date : " + oAccountInfo.BirthDate);
            tt = (TextView) v.findViewById(R.id.item_purchase_ala_carte);
            tt.setText("Purchase Ala Carte : " + oAccountInfo.CanPurchaseAlaCarte);
            tt = (TextView) v.findViewById(R.id.item_dietary_note);
            tt.setText("Dietary Note : " + oAccountInfo.DietaryNote);
            Button oTranButton;
            oTranButton = (Button) v.findViewById(R.id.account_tran_button);
            // The flag is global, so it hides the button on every row alike. INVISIBLE keeps the
            // button's space in the row, unlike GONE.
            if (MainActivity.PPAllowViewTransactions == 0) {
                oTranButton.setVisibility(View.INVISIBLE);
            }
            Button oEditButton;
            oEditButton = (Button) v.findViewById(R.id.account_edit_button);
            oEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditAccountFragment oEditAccountFragment = new EditAccountFragment();
                    oEditAccountFragment.oAccountInfo = oAccountInfo;
                    final FragmentTransaction transaction = ((LaunchingFragmentActivity) contextObj).getSupportFragmentManager().beginTransaction();
                    oEditAccountFragment.contextObj = contextObj;
                    // Zero means the container id has not been found yet. The first click takes it
                    // from the fragment tagged "viewAccount", and later clicks on any screen reuse
                    // the stored value.
                    if (AccountListFragment.my_container_view_id == 0) {
                        Fragment oAccountViewFragment = ((LaunchingFragmentActivity) contextObj).getSupportFragmentManager().findFragmentByTag("viewAccount");
                        AccountListFragment.my_container_view_id = oAccountViewFragment.getId();
                    }
                    // replace removes whatever fragment sits in the container, including the
                    // account list itself, and shows the edit screen in its place.
                    transaction.replace(AccountListFragment.my_container_view_id, oEditAccountFragment);
                    transaction.commit();
                }
            });
            oTranButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cache key example: an account id of "17" looks up "A17". A hit skips the
                    // network call entirely.
                    if (MainActivity.AccountTransactions.containsKey("A" + oAccountInfo.AccountId)) {
                        showAccountTransactions(oAccountInfo);
                    } else {
                        AccountTransactionsAPI oAccountTransactionsAPI = new AccountTransactionsAPI(
                                (LaunchingFragmentActivity) contextObj, oAccountInfo, AccountAdapter.this);
                        oAccountTransactionsAPI.execute("");
                    }
                }
            });
        }
        return v;
    }

    /**
     * Opens the transaction screen for one account. That screen reads its list from
     * MainActivity.AccountTransactions under the same "A"+id key, so the entry should be stored
     * before this is called. The container id is resolved the same lazy way as in the edit click.
     */
    public void showAccountTransactions(AccountInfo oAccountInfo) {
        AccountTransactionFragmentNF oAccountTransactionFragment = new AccountTransactionFragmentNF();
        oAccountTransactionFragment.contextObj = contextObj;
        oAccountTransactionFragment.AccountInfo = oAccountInfo;

        if (AccountListFragment.my_container_view_id == 0) {
            Fragment oAccountViewFragment = ((LaunchingFragmentActivity) contextObj).getSupportFragmentManager().findFragmentByTag("viewAccount");
            AccountListFragment.my_container_view_id = oAccountViewFragment.getId();
        }
        FragmentTransaction transaction = ((LaunchingFragmentActivity) contextObj).getSupportFragmentManager().beginTransaction();
        transaction.replace(AccountListFragment.my_container_view_id, oAccountTransactionFragment);
        transaction.commit();
    }
}
