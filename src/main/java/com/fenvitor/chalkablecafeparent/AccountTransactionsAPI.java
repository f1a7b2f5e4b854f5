/*
 * Fetches one student account's transaction history from the cafe server on a background thread
 * and caches it for the account adapter. The constructor builds the JSON request body and the
 * progress dialog. onPreExecute shows the dialog, and doInBackground posts the body through
 * ServerRequest, keeping the raw reply in Content. onPostExecute, back on the UI thread, dismisses
 * the dialog and parses the reply into TransactionItem objects. It stores them in
 * MainActivity.AccountTransactions under "A" plus the account id, and only then calls the
 * adapter's showAccountTransactions, which runs after the list is stored.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AccountTransactionsAPI extends AsyncTask<String, Void, Void> {
    LaunchingFragmentActivity mParentActivity;
    AccountInfo oAccountInfo;
    AccountAdapter mAdapter;
    private ProgressDialog Dialog;
    public String Content;
    String data = "";

    public AccountTransactionsAPI(LaunchingFragmentActivity mActivity, AccountInfo oAccountInfoObj, AccountAdapter oAdapter) {
        this.mParentActivity = mActivity;
        this.oAccountInfo = oAccountInfoObj;
        this.mAdapter = oAdapter;
        this.Dialog = new ProgressDialog(mActivity);
        this.Content = "-1";
        // The id is spliced in unquoted, so it reaches the server as a bare token: an id of 42
        // gives {"accountId": 42}.
        this.data = "{\"accountId\": " + oAccountInfoObj.AccountId + "}";
    }

    protected void onPreExecute() {
        Dialog.setMessage("Please wait..");
        Dialog.show();
    }

    protected Void doInBackground(String... urls) {
        try {
            Content = ServerRequest.post("AccountTransactions", data);
        } catch (Exception e) {
            // doInBackground cannot touch the UI, so any network or I/O failure is folded into the
            // "-5" marker that onPostExecute checks first.
            Content = "-5";
            Log.d("AccountTransactionsAPI", "Exception = " + e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        Dialog.dismiss();
        if ("-5".equals(Content)) {
            Toast.makeText(mParentActivity, "Unable to Connect", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The reply must be a top-level JSON array; an object reply throws here and takes the
            // Parsing Error path, while an empty array still caches and shows an empty list.
            JSONArray oJSONArray = new JSONArray(Content);
            ArrayList<TransactionItem> oTransactions = new ArrayList<TransactionItem>();
            for (int i = 0; i < oJSONArray.length(); i++) {
                JSONObject oJSONObject = oJSONArray.getJSONObject(i);
                TransactionItem oTransactionItem = new TransactionItem();
                // Each row is stamped with the requesting account's id, not with any id from the
                // reply.
                oTransactionItem.AccountId = oAccountInfo.AccountId;
                oTransactionItem.AccountCreditDebitHistoryId = oJSONObject.getString("AccountCreditDebitHistoryId");
                oTransactionItem.TransactionDate = oJSONObject.getString("TransactionDate");
                oTransactionItem.Description = oJSONObject.getString("Description");
                oTransactionItem.Amount = oJSONObject.getDouble("Amount");
                oTransactions.add(oTransactionItem);
            }
            // If any row lacks a field, the exception skips this line, so nothing is cached and
            // the adapter is not told.
            MainActivity.AccountTransactions.put("A" + oAccountInfo.AccountId, oTransactions);
            mAdapter.showAccountTransactions(oAccountInfo);
        } catch (JSONException e) {
            Log.d("AccountTransactionsAPI", "JSONException = " + e.toString());
            Toast.makeText(mParentActivity, "Parsing Error", Toast.LENGTH_LONG).show();
        }
    }
}
