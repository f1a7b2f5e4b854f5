/*
 * Fetches the user's cafe credit balance from api/GetCafeCredits in the background, stores it in
 * the shared MainActivity.CafeCredits and writes it into the textRewardsBal view of the calling
 * activity. doInBackground posts an empty body and leaves either the raw reply or the "-5"
 * sentinel in Content; onPostExecute reads Content on the UI thread. No progress dialog is shown,
 * and failures surface only as a toast carrying the sentinel or as log lines.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBalanceAPI  extends AsyncTask<String, Void, Void> {
    Activity mParentActivity;
    private ProgressDialog Dialog;
    private final HttpClient Client = new DefaultHttpClient();
    private String Error = null;
    public String Content;
    String data = "";

    public UpdateBalanceAPI(Activity mActivity) {
        // constructor
        this.mParentActivity = mActivity;
        // -1 is the initial sentinel; doInBackground replaces it with the reply or with -5.
        this.Content = "-1";


    }

    protected void onPreExecute() {
    }

    // Call after onPreExecute method
    protected Void doInBackground(String... urls) {
            /************ Make Post Call To Web Server ***********/
            try {




                URL oURL=new URL(MainActivity.ServerURL + "api/GetCafeCredits");
                HttpURLConnection conn = (HttpURLConnection)oURL.openConnection();

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                // The request is a POST with an empty body and only the Authorization header.
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Authorization", MainActivity.GetAuthorizationString());

                Log.d("UpdateBalAPI", "URL = " + oURL.toURI() );
                Log.d("UpdateBalAPI", "Data = " );

                // Opening the output stream and writing nothing still sends the POST; the reply is
                // then read line by line, with the line breaks removed.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write("");
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                    Log.d("UpdateBalAPI", "Reader Line = " + line );
                }
                reader.close();
                wr.close();
                conn.disconnect();
                this.Content = sb.toString();
                Log.d("UpdateBalAPI", "Content = " + this.Content );

            } catch (Exception e)
            {
                // Any I/O failure, including an HTTP error status raised by getInputStream, sets
                // the -5 sentinel.
                Content = "-5";
                Log.d("UpdateBalAPI", "Exception = " + e.getMessage() );
                Log.d("UpdateBalAPI", "Exception = " + e.toString() );
            }

        return null;
    }
    // Call After doInBackground method

    @Override
    protected void onPostExecute(Void unused) {

        // The toast appends the sentinel, so a failed connection shows "Error .CafeCredits-5"; the
        // reference comparison matches because Content holds the same literal.
        if(Content == "-1" || Content == "-5") {
            Toast.makeText(mParentActivity, "Error .CafeCredits" + Content,Toast.LENGTH_LONG).show();
        }
        else {
            try {
                JSONObject oReturnObject = new JSONObject(Content);
                // getInt throws JSONException if Balance is absent or not numeric, in which case
                // CafeCredits keeps its previous value and only log lines are written; a
                // fractional balance such as 12.75 is truncated to 12.
                MainActivity.CafeCredits = oReturnObject.getInt("Balance");

                // onPostExecute already runs on the UI thread, so runOnUiThread executes the
                // runnable at once; the calling activity's layout must contain textRewardsBal, or
                // findViewById returns null.
                mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView oTextRewardsBal =  (TextView) mParentActivity.findViewById(R.id.textRewardsBal);
                        oTextRewardsBal.setText(Integer.toString(MainActivity.CafeCredits));

                    }
                });
            }
            catch( JSONException e)
            {
                Log.d("UpdateBalAPI", "Error Parsing Login Response" );

                Log.d("UpdateBalAPI", "JSONException = " + e.toString() );
                Log.d("UpdateBalAPI", "Message = " + e.getMessage() );
            }
        }
    }
}
