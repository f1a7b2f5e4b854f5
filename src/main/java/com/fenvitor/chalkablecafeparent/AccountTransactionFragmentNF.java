/*
 * Shows one account's cached transaction list under a header with the account name, plus a back
 * button to the account list. The account arrives in one of two ways. A caller such as
 * AccountAdapter.showAccountTransactions sets it as a field, or, when the system recreates the
 * fragment, it is found again by the id stored in onSaveInstanceState. Transactions are read from
 * MainActivity.AccountTransactions under "A"+AccountId and handed to TAdapter.
 */
package com.fenvitor.chalkablecafeparent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class AccountTransactionFragmentNF extends Fragment {

    /**
     * Both public fields are set by the caller before the transaction is committed. They are not
     * carried over when the fragment is recreated, which is why the id goes into the saved state.
     */
    public Context contextObj;
    public AccountInfo AccountInfo;

    public AccountTransactionFragmentNF() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (AccountInfo == null) {
            // Recreated by the system: the account is found again from the id that it saved
            contextObj = getActivity();
            // The loop does not stop at a match, so the last account with the saved id wins. If no
            // account matches, AccountInfo stays null.
            for (AccountInfo oAccountInfo : MainActivity.AccountInfoList) {
                if (oAccountInfo.AccountId.equals(savedInstanceState.getString("AccountId"))) {
                    AccountInfo = oAccountInfo;
                }
            }
        }
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.account_frag_tview, container, false);
        TextView tt;
        tt = (TextView) rootView.findViewById(R.id.edit_account_name);
        tt.setText(AccountInfo.FirstName + " " + AccountInfo.LastName);
        Button oButton;
        oButton = (Button) rootView.findViewById(R.id.edit_button_back);
        oButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountListFragment oAccountListFragment = new AccountListFragment();
                FragmentTransaction transaction = ((LaunchingFragmentActivity) contextObj).getSupportFragmentManager().beginTransaction();
                // Relies on the container id already being stored by whichever screen navigated
                // here.
                transaction.replace(AccountListFragment.my_container_view_id, oAccountListFragment);
                transaction.commit();
            }
        });
        TAdapter adapter = new TAdapter(contextObj, MainActivity.AccountTransactions.get("A" + AccountInfo.AccountId));
        ListView oListView;
        oListView = (ListView) rootView.findViewById(R.id.transaction_list_view);
        oListView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved. The full account is looked up again in the static
        // MainActivity.AccountInfoList when the fragment is recreated.
        outState.putString("AccountId", AccountInfo.AccountId);
    }
}
