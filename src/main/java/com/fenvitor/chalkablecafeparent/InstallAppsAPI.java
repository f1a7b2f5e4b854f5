/*
 * Asks the cafe server for a list of installable apps and lets the user pick one to open.
 * doInBackground posts an empty body to the InstallApps endpoint and keeps the reply, or a "-5"
 * failure marker, in Content. onPostExecute dismisses the progress dialog and parses the JSON
 * array into MainActivity.oAppItemList and a parallel array of names. It then shows those names in
 * an AlertDialog, and a tap opens the chosen app's link with an ACTION_VIEW intent.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallAppsAPI extends AsyncTask<String, Void, Void> {
    Activity mParentActivity;
    private ProgressDialog Dialog;
    public String Content;

    public InstallAppsAPI(Activity mActivity) {
        this.mParentActivity = mActivity;
        this.Dialog = new ProgressDialog(mActivity);
        this.Content = "-1";
    }

    protected void onPreExecute() {
        Dialog.setMessage("Please wait..");
        Dialog.show();
    }

    protected Void doInBackground(String... urls) {
        try {
            Content = ServerRequest.post("InstallApps", "");
        } catch (Exception e) {
            Content = "-5";
            Log.d("InstallAppsAPI", "Exception = " + e.toString());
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
            JSONArray oJSONArray = new JSONArray(Content);
            // The shared list is cleared first so that its indexes match the dialog rows. If a
            // later entry fails to parse, the list keeps the entries already added and no dialog
            // is shown.
            MainActivity.oAppItemList.clear();
            // Sized from the array so items[i] lines up with list index i. With a reply of two
            // apps, tapping the second gives which = 1 and opens oAppItemList.get(1).AppLink.
            String[] items = new String[oJSONArray.length()];
            for (int i = 0; i < oJSONArray.length(); i++) {
                JSONObject oJSONObject = oJSONArray.getJSONObject(i);
                AppItem oAppItem = new AppItem();
                oAppItem.AppName = oJSONObject.getString("AppName");
                oAppItem.AppLink = oJSONObject.getString("AppLink");
                MainActivity.oAppItemList.add(oAppItem);
                items[i] = oAppItem.AppName;
            }
            new AlertDialog.Builder(mParentActivity)
                    .setTitle("Install Apps")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(MainActivity.oAppItemList.get(which).AppLink));
                            // startActivity throws ActivityNotFoundException when nothing
                            // installed can handle the link, so the failure becomes a short toast
                            // instead of a crash.
                            try {
                                mParentActivity.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(mParentActivity, "an error occured, processing your request ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .show();
        } catch (JSONException e) {
            Log.d("InstallAppsAPI", "JSONException = " + e.toString());
            Toast.makeText(mParentActivity, "Parsing Error", Toast.LENGTH_LONG).show();
        }
    }
}
