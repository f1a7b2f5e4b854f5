/*
 * Loads the user's cards and per-account recurring charge settings from the server in the
 * background and hands them to a RecurringSettings fragment. onPreExecute shows a progress dialog
 * on the UI thread. doInBackground posts an empty body to api/RecurringSettings and keeps the raw
 * reply in Content. onPostExecute closes the dialog, parses the JSON into
 * MainActivity.CCardTypeInfos and MainActivity.AccountRecurringSettings, and then calls the
 * fragment's Success. Content also carries status: "-5" marks an exception during the request, and
 * a reply that cannot be parsed leads to a toast and a call to Failure.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecurringSettingsAPI extends AsyncTask<String, Void, Void> {

    private final HttpClient Client = new DefaultHttpClient();
    private String Error = null;
    private ProgressDialog Dialog;
    RecurringSettings mParent;
    Dialog oDialog;
    Activity mParentActivity;

    String data = "";

    /**
     * Holds the raw server reply, or a marker string: "-1" from the constructor, or "-5" after a
     * request exception. onPostExecute checks for the markers before parsing.
     */
    public String Content;

    /**
     * The progress dialog is built here from the given activity and is only shown later, in
     * onPreExecute.
     */
    public RecurringSettingsAPI(Activity mActivity,RecurringSettings pParent) {

        this.mParentActivity = mActivity;
        this.mParent = pParent;
        Dialog = new ProgressDialog(mActivity);
        Content = "-1";

    }


    protected void onPreExecute() {
        // NOTE: You can call UI Element here.

        //Start Progress Dialog (Message)

        Dialog.setMessage("Please wait..");
        Dialog.show();
    }
    // Call after onPreExecute method
    protected Void doInBackground(String... urls) {


        /************ Make Post Call To Web Server ***********/
        BufferedReader reader=null;

        // Send data
        try
        {

            // Defined URL  where to send data
            URL oURL = new URL(MainActivity.ServerURL + "api/RecurringSettings");

            // Send POST data request

            HttpURLConnection conn = (HttpURLConnection)oURL.openConnection();

            // Output must be enabled before getOutputStream can be used to send the POST body.
            conn.setDoOutput( true );
            conn.setDoInput( true );
            conn.setUseCaches( false );

            conn.setRequestMethod("POST");
            // The request carries the authorization string built by MainActivity.
            conn.setRequestProperty("Authorization", MainActivity.GetAuthorizationString());
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");

            // The POST body is empty; only the URL and headers go with the request.
            data = "";

            Log.d("RecurringSettingsAPI","URL = " + oURL.toURI());
            Log.d("RecurringSettingsAPI","Data = " + data);

            // The body is written and flushed before the reply is read. getInputStream throws for
            // HTTP error statuses, so such replies end up in the catch block below.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write( data );
            wr.flush();

            // Get the server response

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // Read Server Response
            while((line = reader.readLine()) != null)
            {
                // Append server response in string
                sb.append(line);
                Log.d("RecurringSettingsAPI","Reader Line = " + line);
            }
            reader.close();
            wr.close();
            conn.disconnect();

            // Lines are joined without separators, which does not change how the JSON is parsed.
            Content = sb.toString();
            Log.d("RecurringSettingsAPI","Content = " + Content);
        }
        catch(Exception ex)
        {
            // Any failure, whether a bad URL, a network error or an HTTP error status, becomes the
            // "-5" marker.
            Content = "-5";
            Log.d("RecurringSettingsAPI","Exception = " + ex.getMessage());
            Log.d("RecurringSettingsAPI","Exception = " + ex.toString());
        }

        return null;
    }

    // Call after doInBackground method
    protected void onPostExecute(Void unused) {
        // NOTE: You can call UI Element here.

        // Close progress dialog
        Dialog.dismiss();

        // These checks compare references, so they match only when Content still holds one of the
        // marker literals. A reply built by the StringBuilder is a separate object and goes on to
        // parsing.
        if ( Content == "-1" )
        {
            // problem with internet or connectivity
            Toast.makeText(mParentActivity, "Unable to Connect (1202)", Toast.LENGTH_LONG).show();
        }
        else if ( Content == "-5" )
        {
            // problem with internet or connectivity
            Toast.makeText(mParentActivity, "Unable to Connect (1203)", Toast.LENGTH_LONG).show();
        }
        else
        {
            try {

                // The reply must be an object holding both arrays. A missing key throws before
                // either shared list is cleared, so the existing lists survive that case.
                JSONObject jResponseObj = new JSONObject(Content);
                JSONArray jsonCCardTypeInfo = jResponseObj.getJSONArray("CCardTypeInfo");
                JSONArray jsonRecurringSettings = jResponseObj.getJSONArray("RecurringSettings");

                // Both shared lists are rebuilt in reply order. The fragment's card spinner
                // indexes CCardTypeInfos by that order.
                MainActivity.CCardTypeInfos.clear();
                MainActivity.AccountRecurringSettings.clear();

                for (int i = 0; i < jsonCCardTypeInfo.length(); i++) {
                    JSONObject jAryObject = jsonCCardTypeInfo.getJSONObject(i);
                    CCardTypeInfo oCCardTypeInfo = new CCardTypeInfo();
                    oCCardTypeInfo.CardType = jAryObject.getString("CardType");
                    oCCardTypeInfo.Last4Digits = jAryObject.getString("Last4Digits");
                    MainActivity.CCardTypeInfos.add(oCCardTypeInfo);
                }

                for (int i = 0; i < jsonRecurringSettings.length(); i++) {
                    JSONObject jAryObject = jsonRecurringSettings.getJSONObject(i);
                    AccountRecurringSetting oAccountRecurringSetting = new AccountRecurringSetting();
                    oAccountRecurringSetting.AccountId = jAryObject.getInt("AccountId");
                    oAccountRecurringSetting.CardNo = jAryObject.getInt("CardNo");
                    oAccountRecurringSetting.ThresholdAmount = jAryObject.getDouble("ThresholdAmount");
                    oAccountRecurringSetting.ActAmount = jAryObject.getDouble("ActAmount");
                    // The reply's Amount field is stored as TotAmount. ActAmount is the value the
                    // fragment shows in its amount field.
                    oAccountRecurringSetting.TotAmount = jAryObject.getDouble("Amount");
                    oAccountRecurringSetting.ConFee = jAryObject.getDouble("ConFee");
                    oAccountRecurringSetting.Enabled = jAryObject.getInt("Enabled");
                    oAccountRecurringSetting.UpdatedDate = jAryObject.getString("UpdatedDate");
                    oAccountRecurringSetting.LastRun = jAryObject.getString("LastRun");
                    MainActivity.AccountRecurringSettings.add(oAccountRecurringSetting);
                }

                Log.d("RecurringSettingsAPI","AccountRecurringSettings=" + Integer.toString(MainActivity.AccountRecurringSettings.size()) + ",CCardTypeInfos=" + Integer.toString(MainActivity.CCardTypeInfos.size()));

                // Reached only after every entry of both arrays has parsed.
                mParent.Success();
            }
            catch( Exception ex )
            {
                // Any exception while parsing, including a missing field or a wrong type, ends
                // here; the user sees a toast and the fragment's Failure is called.
                Log.d("RecurringSettingsAPI","Error Parsing Login Response");
                Log.d("RecurringSettingsAPI","JSONException = " + ex.toString());
                Log.d("RecurringSettingsAPI","Message = " + ex.getMessage());
                Toast.makeText(mParentActivity, "Parsing Error (1201)", Toast.LENGTH_LONG).show();
                mParent.Failure();
            }

        }


    }

}
