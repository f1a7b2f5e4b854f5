/*
 * Shows the menu lines of one transaction's bill in a ListView. Each row gives the item name, the
 * quantity as "x N", and the unit price and line total in dollars to two decimals.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransactionBillItemAdapter extends ArrayAdapter<TransactionDetails.MenuItem> {

    private Activity mParentActivity;
    private ArrayList<TransactionDetails.MenuItem> items;

    public TransactionBillItemAdapter(Activity mActivity, ArrayList<TransactionDetails.MenuItem> items) {
        super(mActivity, R.layout.bill_item_row, items);
        this.mParentActivity = mActivity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mParentActivity.getLayoutInflater().inflate(R.layout.bill_item_row, null);
        }
        TransactionDetails.MenuItem oMenuItem = items.get(position);
        ((TextView) v.findViewById(R.id.bill_item_name)).setText(oMenuItem.MenuName);
        ((TextView) v.findViewById(R.id.bill_item_quantity)).setText("x " + oMenuItem.Quantity);
        ((TextView) v.findViewById(R.id.bill_item_price)).setText("$ " + new DecimalFormat("0.00").format(Double.parseDouble(oMenuItem.Price)));
        ((TextView) v.findViewById(R.id.bill_item_total)).setText("$ " + new DecimalFormat("0.00").format(Double.parseDouble(oMenuItem.Total)));
        return v;
    }
}
