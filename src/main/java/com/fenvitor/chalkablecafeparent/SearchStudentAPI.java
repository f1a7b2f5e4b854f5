/*
 * Looks up student accounts on the server with a body the caller builds and, on success, replaces
 * the shared MainActivity.AccountInfoList with the returned accounts. The result goes to the
 * hosting LaunchingFragmentActivity. setSucessFromStudentSearch runs after the list is rebuilt.
 * setErrorFromStudentSearch runs with the server's message, "Unable to Connect" or "Parsing
 * Error".
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStudentAPI extends AsyncTask<String, Void, Void> {
    Activity mParentActivity;
    private ProgressDialog Dialog;
    public String Content;
    String data = "";

    public SearchStudentAPI(Activity mActivity, String _data) {
        this.mParentActivity = mActivity;
        this.Dialog = new ProgressDialog(mActivity);
        this.Content = "-1";
        // The body is posted exactly as given; this class neither builds nor checks it.
        this.data = _data;
    }

    protected void onPreExecute() {
        Dialog.setMessage("Please wait..");
        Dialog.show();
    }

    protected Void doInBackground(String... urls) {
        try {
            Content = ServerRequest.post("SearchStudent", data);
        } catch (Exception e) {
            Content = "-5";
            Log.d("SearchStudentAPI", "Exception = " + e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        Dialog.dismiss();
        // The activity passed in must be a LaunchingFragmentActivity; the cast runs before the
        // reply is examined.
        LaunchingFragmentActivity oActivity = (LaunchingFragmentActivity) mParentActivity;
        if ("-5".equals(Content)) {
            oActivity.setErrorFromStudentSearch("Unable to Connect");
            return;
        }
        try {
            JSONObject oReturnObject = new JSONObject(Content);
            // A refusal returns before the shared list is touched, so the accounts already held
            // stay unchanged.
            if (!oReturnObject.getBoolean("Success")) {
                oActivity.setErrorFromStudentSearch(oReturnObject.getString("Message"));
                return;
            }
            JSONArray oAccountsArray = oReturnObject.getJSONArray("Accounts");
            // The list is cleared only after the reply has parsed with Success true and an
            // Accounts array. If a later account lacks a field, the list keeps only the accounts
            // read before it, and the error callback runs.
            MainActivity.AccountInfoList.clear();
            for (int i = 0; i < oAccountsArray.length(); i++) {
                JSONObject oAccountObject = oAccountsArray.getJSONObject(i);
                AccountInfo oAccountInfo = new AccountInfo();
                oAccountInfo.AccountId = oAccountObject.getString("AccountId");
                oAccountInfo.FirstName = oAccountObject.getString("FirstName");
                oAccountInfo.LastName = oAccountObject.getString("LastName");
                oAccountInfo.Balance = oAccountObject.getDouble("Balance");
                oAccountInfo.BirthDate = oAccountObject.getString("BirthDate");
                oAccountInfo.CanPurchaseAlaCarte = oAccountObject.getString("CanPurchaseAlaCarte");
                oAccountInfo.CanPurchaseAlaCarteInt = oAccountObject.getInt("CanPurchaseAlaCarteInt");
                oAccountInfo.DietaryNote = oAccountObject.getString("DietaryNote");
                oAccountInfo.AccountUnique = oAccountObject.getString("AccountUnique");
                MainActivity.AccountInfoList.add(oAccountInfo);
            }
            oActivity.setSucessFromStudentSearch();
        } catch (JSONException e) {
            Log.d("SearchStudentAPI", "JSONException = " + e.toString());
            oActivity.setErrorFromStudentSearch("Parsing Error");
        }
    }
}
