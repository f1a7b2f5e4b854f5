/*
 * Saves one account's recurring settings (amount, threshold amount, card digits and an enabled
 * flag) on a background thread. It always reports a true or false result to the RecurringSettings
 * caller through SavedStatus.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveRecurringSettingsAPI extends AsyncTask<String, Void, Void> {
    Activity mParentActivity;
    RecurringSettings mParent;
    private ProgressDialog Dialog;
    public String Content;
    String data = "";

    public SaveRecurringSettingsAPI(Activity mActivity, String sAccountId, String sAmount, String sThresholdAmount,
                                    String sLast4Digits, Integer iEnabled, RecurringSettings pParent) {
        this.mParentActivity = mActivity;
        this.mParent = pParent;
        this.Dialog = new ProgressDialog(mActivity);
        this.Content = "-1";
        // The string values are JSON-quoted, so an amount of 20 goes out as the string "20", while
        // Enabled is spliced in as a bare integer such as 1.
        this.data = "{\"AccountId\": " + JSONObject.quote(sAccountId) + ", \"Amount\": " + JSONObject.quote(sAmount)
                + ", \"ThresholdAmount\": " + JSONObject.quote(sThresholdAmount) + ", \"CardNo\": " + JSONObject.quote(sLast4Digits)
                + ", \"Enabled\": " + iEnabled + "}";
    }

    protected void onPreExecute() {
        Dialog.setMessage("Please wait..");
        Dialog.show();
    }

    protected Void doInBackground(String... urls) {
        try {
            Content = ServerRequest.post("SaveRecurringSettings", data);
        } catch (Exception e) {
            Content = "-5";
            Log.d("SaveRecurringSettings", "Exception = " + e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        Dialog.dismiss();
        boolean bSaved = false;
        try {
            // A connection failure, a reply that is not a JSON object, a missing Success key and
            // Success false all collapse to false. The "-5" check short-circuits, so the marker is
            // never parsed.
            bSaved = !"-5".equals(Content) && new JSONObject(Content).getBoolean("Success");
        } catch (JSONException e) {
            Log.d("SaveRecurringSettings", "JSONException = " + e.toString());
        }
        Toast.makeText(mParentActivity, bSaved ? "Settings Saved Successfully" : "Unable to Save Settings", Toast.LENGTH_LONG).show();
        // SavedStatus runs on every path after the toast, so the caller always learns the result.
        mParent.SavedStatus(bSaved);
    }
}
