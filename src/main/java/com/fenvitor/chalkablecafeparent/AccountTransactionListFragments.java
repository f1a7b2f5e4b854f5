/*
 * List screen for one account's cached transactions, shown through TAdapter. The caller must set
 * AccountInfo before the fragment reaches onActivityCreated, because that step reads AccountId to
 * look up "A"+id in MainActivity.AccountTransactions. Tapping a row only shows a toast with its
 * position.
 */
package com.fenvitor.chalkablecafeparent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

public class AccountTransactionListFragments extends ListFragment implements AdapterView.OnItemClickListener {

    public Context contextObj;
    public AccountInfo AccountInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_transaction_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in onCreateView, because the ListView must exist
        // before setListAdapter and getListView are called.
        TAdapter adapter = new TAdapter(getActivity(), MainActivity.AccountTransactions.get("A" + AccountInfo.AccountId));
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(getActivity(), "Item: " + position, Toast.LENGTH_SHORT).show();
    }
}
