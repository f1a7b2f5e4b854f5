/*
 * Checks a district code typed by the user against api/ValidateDistCode and hands the result back
 * to MainActivity. The constructor stores the code and the dialog that collected it. onPreExecute
 * closes that dialog and shows a progress dialog, and doInBackground posts the code and leaves the
 * reply text or the "-5" sentinel in Content. onPostExecute parses Content as an integer district
 * id. The calling activity must be a MainActivity, because every outcome is reported through its
 * ShowRegistrationOption or LoginFailed methods.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ValidateDistCodeAPI extends AsyncTask<String, Void, Void> {
        Activity mParentActivity;
        private final HttpClient Client = new DefaultHttpClient();
        private String Error = null;
        private ProgressDialog Dialog;
        public String Content;
        String data = "";

        String sDistCode;
        /**
         * The caller's dialog is dismissed in onPreExecute, so it is gone before the progress
         * dialog appears.
         */
        Dialog pDialog;

        public ValidateDistCodeAPI(Activity mActivity, String distCode, Dialog dialogParam) {
        this.mParentActivity = mActivity;
        this.Dialog = new ProgressDialog(mActivity);
        this.Content = "-1";
        this.sDistCode = distCode;
        this.pDialog = dialogParam;
        }

        protected void onPreExecute() {
            // NOTE: You can call UI Element here.
            // Start Progress Dialog (Message)
            pDialog.dismiss();
            // Dialog here is the ProgressDialog field, which obscures the android.app.Dialog class
            // name in expressions, so these calls act on the field.
            Dialog.setMessage("Please wait..");
            Dialog.show();
        }

    // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            /************ Make Post Call To Web Server ***********/
            try {
                URL oURL=new URL(MainActivity.ServerURL + "api/ValidateDistCode");
                // JSONObject.quote wraps the code in quotes and escapes characters such as quotes
                // and backslashes, so input ab"1 is sent as {"PPCode":"ab\"1"}.
                data = "{\"PPCode\":" + JSONObject.quote(sDistCode) + "}";
                HttpURLConnection conn = (HttpURLConnection)oURL.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                // Unlike the other calls, this request adds no Authorization header.
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");

                Log.d("ValidateDistCodeAPI", "URL = " + oURL.toURI() );
                Log.d("ValidateDistCodeAPI", "Data = " + data );

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                    Log.d("ValidateDistCodeAPI", "Reader Line = " + line );
                }
                reader.close();
                wr.close();
                conn.disconnect();
                this.Content = sb.toString();
                Log.d("ValidateDistCodeAPI", "Content = " + this.Content );

            } catch (Exception e)
            {
                // Any I/O failure, including an HTTP error status, leaves -5 for onPostExecute to
                // report as Unable to Connect.
                Content = "-5";
                Log.d("ValidateDistCodeAPI", "Exception = " + e.getMessage() );
                Log.d("ValidateDistCodeAPI", "Exception = " + e.toString() );
            }

        return null;
    }
    // Call After doInBackground method

    @Override
    protected void onPostExecute(Void unused) {
        Dialog.dismiss();
        Integer iDistrictIdFromCode = 0;
        // equals compares by value, so the sentinel set in the catch block matches here.
        if ("-5".equals(Content)) {
            ((MainActivity) mParentActivity).LoginFailed("Unable to Connect");
            return;
        }
        try
        {
            // The reply must be a bare integer. A body of 42 leads to ShowRegistrationOption(42),
            // and 0 or -3 leads to Invalid District Code. An empty body or one such as {"Id":42}
            // makes parseInt throw, which ends in Unexpected Parsing Error.
            iDistrictIdFromCode = Integer.parseInt(Content);
            if( iDistrictIdFromCode > 0)
            {
                ((MainActivity) mParentActivity).ShowRegistrationOption(iDistrictIdFromCode);
            }
            else
            {
              ((MainActivity) mParentActivity).LoginFailed("Invalid District Code");
            }
        }
        catch (Exception e)
        {
            Log.d("ValidateDistCodeAPI", "Error Parsing ValidateDistCodeAPI Response" );
            ((MainActivity) mParentActivity).LoginFailed("Unexpected Parsing Error");
        }
    }
}
