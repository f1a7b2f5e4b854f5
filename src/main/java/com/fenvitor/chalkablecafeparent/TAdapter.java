/*
 * Binds the cached transaction list to a ListView, with one row per TransactionItem showing its
 * date, its description and its amount to two decimals. Tapping a row starts
 * AccountTransactionItemAPI for that transaction.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TAdapter extends ArrayAdapter<TransactionItem> {

    public Context contextObj;
    private ArrayList<TransactionItem> items;

    public TAdapter(Context context, ArrayList<TransactionItem> items) {
        super(context, R.layout.transaction_row, items);
        this.contextObj = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is, so all three texts and the click handler are set
        // again for every position.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) contextObj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.transaction_row, null);
        }
        final TransactionItem oTransactionItem = items.get(position);
        if (oTransactionItem != null) {
            ((TextView) v.findViewById(R.id.tran_date)).setText(oTransactionItem.TransactionDate);
            ((TextView) v.findViewById(R.id.tran_description)).setText(oTransactionItem.Description);
            ((TextView) v.findViewById(R.id.tran_amount)).setText("$ " + new DecimalFormat("0.00").format(oTransactionItem.Amount));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler captures this row's item through the final local, so each row
                    // opens its own transaction; contextObj must be an Activity for the cast.
                    AccountTransactionItemAPI oAccountTransactionItemAPI = new AccountTransactionItemAPI((Activity) contextObj, oTransactionItem, null);
                    oAccountTransactionItemAPI.execute("");
                }
            });
        }
        return v;
    }
}
