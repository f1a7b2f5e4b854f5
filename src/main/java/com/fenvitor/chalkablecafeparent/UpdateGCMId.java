/*
 * Registers this device's push-message token with the server by posting a JSON body built from
 * MainActivity.android_id and MainActivity.gcm_token_id to api/UpdateGCMId. It has no activity or
 * UI: doInBackground sends the request and stores the raw reply in Content, and onPostExecute only
 * sets the shared MainActivity.GCMId field. Both ids are read when the body is built, so they must
 * be set on MainActivity before execute is called.
 */
package com.fenvitor.chalkablecafeparent;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateGCMId extends AsyncTask<String, Void, Void> {
    private final HttpClient Client = new DefaultHttpClient();
    public String Content;
    String data = "";

    protected void onPreExecute() {
    }

    // Call after onPreExecute method
    protected Void doInBackground(String... urls) {
            /************ Make Post Call To Web Server ***********/
            try {
                URL oURL=new URL(MainActivity.ServerURL + "api/UpdateGCMId");
                HttpURLConnection conn = (HttpURLConnection)oURL.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Authorization", MainActivity.GetAuthorizationString());
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");

                // The ids are placed verbatim between quotes, so the body parses as JSON only
                // while neither contains a quote or backslash; DeviceTypeId is always sent as the
                // string 1.
                data = "{\n" +
                        "  \"DeviceTypeId\": \"1\",\n" +
                        "  \"DeviceUniqueId\": \"" + MainActivity.android_id + "\",\n" +
                        "  \"GCMId\": \"" + MainActivity.gcm_token_id + "\"\n" +
                        "}";


                Log.d("UpdateGCMId", "URL = " + oURL.toURI() );
                Log.d("UpdateGCMId", "Data = " + data );

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // getInputStream completes the request and waits for the reply; an HTTP error
                // status throws into the catch block.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                    Log.d("AccountTranItemAPI", "Reader Line = " + line );
                }
                reader.close();
                wr.close();
                conn.disconnect();
                this.Content = sb.toString();
                Log.d("UpdateGCMId", "Content = " + sb.toString() );

            } catch (Exception e)
            {
                // On failure only log lines are written, and Content stays null because no
                // sentinel is set here.
                Log.d("UpdateGCMId", "Exception = " + e.getMessage() );
                Log.d("UpdateGCMId", "Exception = " + e.toString() );
            }

        return null;
    }

    // Call After doInBackground method
    @Override
    protected void onPostExecute(Void unused) {
        // Runs whether the request succeeded or failed, because doInBackground catches every
        // Exception and returns normally.
        MainActivity.GCMId = 11;
    }
}
