/*
 * Sends a new parent's registration to the server on a background thread and reports the outcome
 * to RegisterActivity. The reply is expected to be a JSON object with a Success boolean and, on
 * refusal, a Message. A connection failure, a refusal and an unparseable reply all end in
 * RegisterFailed.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParentAPI extends AsyncTask<String, Void, Void> {
    RegisterActivity mParentActivity;
    private ProgressDialog Dialog;
    public String Content;
    String data = "";
    /**
     * The name and email are kept so that a success can pass them on without reading the form
     * again.
     */
    String sName;
    String sEmailID;

    public RegisterParentAPI(RegisterActivity mActivity, String name, String emailID, String password) {
        this.mParentActivity = mActivity;
        this.Dialog = new ProgressDialog(mActivity);
        this.Content = "-1";
        this.sName = name;
        this.sEmailID = emailID;
        // DistrictId is spliced in raw from MainActivity.iDistCode, while the name, email and
        // password are JSON-quoted so that typed quotes cannot break the body.
        this.data = "{\"DistrictId\":" + MainActivity.iDistCode + ",\"Name\":" + JSONObject.quote(name)
                + ",\"EmailId\":" + JSONObject.quote(emailID) + ",\"Password\":" + JSONObject.quote(password) + "}";
    }

    protected void onPreExecute() {
        Dialog.setMessage("Please wait..");
        Dialog.show();
    }

    protected Void doInBackground(String... urls) {
        try {
            Content = ServerRequest.post("RegisterParent", data);
        } catch (Exception e) {
            Content = "-5";
            Log.d("RegisterParentAPI", "Exception = " + e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        Dialog.dismiss();
        if ("-5".equals(Content)) {
            mParentActivity.RegisterFailed("Unable to Connect");
            return;
        }
        try {
            JSONObject oReturnObject = new JSONObject(Content);
            if (oReturnObject.getBoolean("Success")) {
                mParentActivity.RegisterSuccess(sName, sEmailID);
            } else {
                mParentActivity.RegisterFailed(oReturnObject.getString("Message"));
            }
        } catch (JSONException e) {
            Log.d("RegisterParentAPI", "JSONException = " + e.toString());
            mParentActivity.RegisterFailed("Unexpected Parsing Error");
        }
    }
}
