/*
 * Adapter over a list of TransactionItem that uses the same row layout as AccountAdapter. getView
 * only inflates a row, or reuses a recycled one, and fills in no item data. Every row therefore
 * shows the layout exactly as inflated.
 */
package com.fenvitor.chalkablecafeparent;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class AccountTransactionListAdapter extends ArrayAdapter<TransactionItem> {

    public Context contextObj;
    private ArrayList<TransactionItem> items;

    public AccountTransactionListAdapter(Context context, ArrayList<TransactionItem> items) {
        super(context, R.layout.custom_row_view, items);
        this.contextObj = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("AccountAdapter", "position = " + Integer.toString(position));
        View v = convertView;
        // A recycled row is returned as it is. A new one is inflated only when none is supplied.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) contextObj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.custom_row_view, null);
        }
        return v;
    }
}
