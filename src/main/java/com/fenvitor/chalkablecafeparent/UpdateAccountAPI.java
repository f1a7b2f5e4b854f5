/*
 * Sends a student-update JSON body to the server's api/UpdateStudent endpoint off the UI thread
 * and, on success, replaces the shared MainActivity.AccountInfoList with the accounts the server
 * returns. The constructor stores the calling activity and the request body, and it sets Content
 * to the "-1" sentinel. onPreExecute shows a progress dialog. doInBackground posts the body and
 * leaves either the raw reply or "-5" in Content. onPostExecute dismisses the dialog and turns
 * Content into a toast and, when the reply parses, a new account list; Content is the only value
 * passed from the background step to the UI step.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountAPI extends AsyncTask<String, Void, Void> {
    Activity mParentActivity;
    private final HttpClient Client = new DefaultHttpClient();
    private String Error = null;
    private ProgressDialog Dialog;
    public String Content;
    String data = "";


    public UpdateAccountAPI(Activity mActivity, String _data) {
        this.mParentActivity = mActivity;
        this.Dialog = new ProgressDialog(mActivity);
        // -1 marks that no request result has been stored yet; doInBackground overwrites it with
        // the reply body or with -5.
        this.Content = "-1";
        this.data=_data;
    }

    protected void onPreExecute() {
        // NOTE: You can call UI Element here.

        // Start Progress Dialog (Message)
        Dialog.setMessage("Please wait..");
        // onPreExecute runs on the UI thread before doInBackground starts, so the dialog is
        // visible for the whole request; onPostExecute dismisses it on every path.
        Dialog.show();
    }

    // Call after onPreExecute method
    protected Void doInBackground(String... urls) {
            /************ Make Post Call To Web Server ***********/
            try {


                // The request body comes from the constructor; the urls arguments passed to
                // execute are not read.
                URL oURL=new URL(MainActivity.ServerURL + "api/UpdateStudent");
                HttpURLConnection conn = (HttpURLConnection)oURL.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                // Every request carries the header built by MainActivity.GetAuthorizationString,
                // so that value must be ready before execute is called.
                conn.setRequestProperty("Authorization", MainActivity.GetAuthorizationString());
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");

                Log.d("UpdateAccountAPI", "URL = " + oURL.toURI() );
                Log.d("UpdateAccountAPI", "Data = " + data );

                // Writing to the output stream sends the request; getInputStream then waits for
                // the reply and throws for HTTP error statuses, which ends in the catch block with
                // Content set to -5.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // readLine drops line breaks, so a multi-line reply is joined into one string;
                // JSON parsing is unaffected because whitespace between tokens is optional.
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                    Log.d("UpdateAccountAPI", "Reader Line = " + line );
                }
                reader.close();
                wr.close();
                conn.disconnect();
                this.Content = sb.toString();
                Log.d("UpdateAccountAPI", "Content = " + this.Content );

            } catch (Exception e)
            {
                // Any failure from building the URL through reading the reply, including a non-2xx
                // status, becomes the -5 sentinel, which onPostExecute reports as error 1103.
                Content = "-5";
                Log.d("UpdateAccountAPI", "Exception = " + e.getMessage() );
                Log.d("UpdateAccountAPI", "Exception = " + e.toString() );
            }

        return null;
    }
    // Call After doInBackground method
    @Override
    protected void onPostExecute(Void unused) {
        Dialog.dismiss();

        // These reference comparisons match because Content holds the very literals assigned in
        // the constructor or the catch block, and equal string literals are shared objects.
        if(Content == "-1") {
            Toast.makeText(mParentActivity, "Unable to Connect (1102)",Toast.LENGTH_LONG).show();
        }
        else if(Content == "-5") {
            Toast.makeText(mParentActivity, "Unable to Connect (1103)",Toast.LENGTH_LONG).show();
        }
        else {
            try {
                JSONObject oReturnObject = new JSONObject(Content);
                JSONArray oAccountsArray = oReturnObject.optJSONArray("Accounts");
                // A missing or empty Accounts array shows error 1110 and leaves the shared list as
                // it was.
                if( oAccountsArray != null && oAccountsArray.length() > 0 )
                {
                    // Entries are collected in a local list first, so a JSONException on any entry
                    // (a missing key or a wrong type) aborts before the shared list is touched.
                    ArrayList<AccountInfo> oAccountInfoList = new ArrayList<AccountInfo>();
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

                        oAccountInfoList.add(oAccountInfo);
                    }
                    // clear followed by addAll keeps the same list object, so holders of
                    // MainActivity.AccountInfoList see the new contents; for example, a reply with
                    // two accounts leaves exactly those two in the list.
                    MainActivity.AccountInfoList.clear();
                    MainActivity.AccountInfoList.addAll(oAccountInfoList);
                    Toast.makeText(mParentActivity, "Updated Successfully", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(mParentActivity, "Parsing Error (1110)", Toast.LENGTH_LONG).show();
                }
            }
            catch( JSONException e)
            {
                Log.d("UpdateAccountAPI", "Error Parsing Login Response" );
                Log.d("UpdateAccountAPI", "JSONException = " + e.toString() );
                Log.d("UpdateAccountAPI", "Message = " + e.getMessage() );
                // Covers a body that is not a JSON object, such as an empty string or an HTML
                // page, as well as any account entry that fails to parse.
                Toast.makeText(mParentActivity, "Parsing Error (1101)",Toast.LENGTH_LONG).show();
            }
        }
    }
}
