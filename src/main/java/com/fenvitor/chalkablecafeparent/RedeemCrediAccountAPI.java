/*
 * Applies credits to one account by posting them to api/CreditAccount in the background, then
 * updates shared state from the reply. onPreExecute closes the caller's dialog and shows a
 * progress dialog. doInBackground builds a small JSON body from the account id and credit count
 * and stores the raw reply in Content. onPostExecute closes the progress dialog and, when Success
 * is true, does three things: it stores the new balance in MainActivity.CafeCredits, shows that
 * balance in textRewardsBal if the activity has that view, and empties
 * MainActivity.AccountTransactions. It also replaces MainActivity.AccountInfoList when the reply
 * carries a non-empty Accounts array.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.Dialog;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemCrediAccountAPI extends AsyncTask<String, Void, Void> {

    private final HttpClient Client = new DefaultHttpClient();
    private String Error = null;
    private ProgressDialog Dialog;
    Dialog oDialog;
    Activity mParentActivity;
    Integer iAccountId = 0;
    Integer iCredits = 0;
    Dialog oParentDialog;

    String data = "";

    public String Content;

    /**
     * oParentDialogObj must not be null, because onPreExecute dismisses it without checking.
     */
    public RedeemCrediAccountAPI(Activity mActivity, Integer iCreditsParam, Integer iAccountIdParam, Dialog oParentDialogObj) {

        this.mParentActivity = mActivity;
        Dialog = new ProgressDialog(mActivity);
        Content = "-1";
        iCredits = iCreditsParam;
        iAccountId = iAccountIdParam;
        oParentDialog = oParentDialogObj;

    }


    /**
     * The caller's dialog is closed before the request starts, so it is gone whatever the outcome.
     */
    protected void onPreExecute() {
        // NOTE: You can call UI Element here.
        oParentDialog.dismiss();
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
            URL oURL = new URL(MainActivity.ServerURL + "api/CreditAccount");

            // Send POST data request

            HttpURLConnection conn = (HttpURLConnection)oURL.openConnection();

            conn.setDoOutput( true );
            conn.setDoInput( true );
            conn.setUseCaches( false );

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", MainActivity.GetAuthorizationString());
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");

            // Worked example: account 7 with 50 credits gives the body {"AccountId": 7, "Credits":
            // 50}, spread over several lines. Both Integer values are written as plain numbers; a
            // null would be written as the word null.
            data =  "{\n" +"  \"AccountId\": " + iAccountId + ",\n  \"Credits\": " + iCredits + "\n}";

            Log.d("CreditAPI","URL = " + oURL.toURI());
            Log.d("CreditAPI","Data = " + data);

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
                Log.d("CreditAPI","Reader Line = " + line);
            }
            reader.close();
            wr.close();
            conn.disconnect();

            Content = sb.toString();
            Log.d("CreditAPI","Content = " + Content);
        }
        catch(Exception ex)
        {
            // Any failure in building, sending or reading the request becomes the "-5" marker.
            Content = "-5";
            Log.d("CreditAPI","Exception = " + ex.getMessage());
            Log.d("CreditAPI","Exception = " + ex.toString());
        }

        return null;
    }

    // Call after doInBackground method
    protected void onPostExecute(Void unused) {
        // NOTE: You can call UI Element here.

        // Close progress dialog
        Dialog.dismiss();

        // As in the other task, these are reference checks that match only the marker literals; a
        // reply read from the server goes on to parsing.
        if ( Content == "-1" )
        {
            // problem with internet or connectivity
            Toast.makeText(mParentActivity, "Unable to Connect (1102)", Toast.LENGTH_LONG).show();
        }
        else if ( Content == "-5" )
        {
            // problem with internet or connectivity
            Toast.makeText(mParentActivity, "Unable to Connect (1103)", Toast.LENGTH_LONG).show();
        }
        else
        {
            try {

                JSONObject jsonResponse = new JSONObject(Content);

                // A missing Success key throws JSONException and is reported as a parsing error.
                // Success false only shows the generic toast and changes no shared state.
                boolean bSuccess = jsonResponse.getBoolean("Success");
                if ( bSuccess == true )
                {
                    // The new credit balance from the reply replaces the shared value before
                    // anything else is updated.
                    MainActivity.CafeCredits = jsonResponse.getInt("Balance");
                    TextView oTextView = (TextView)mParentActivity.findViewById(R.id.textRewardsBal);
                    // findViewById returns null when the current activity layout has no such view.
                    // The balance is then stored but not shown.
                    if ( oTextView != null )
                    {
                        oTextView.setText(Integer.toString(MainActivity.CafeCredits));
                    }
                    Toast.makeText(mParentActivity, "Credits Applied to Account Successfully", Toast.LENGTH_LONG).show();
                    // optJSONArray returns null when Accounts is missing or is not an array. In
                    // that case, or when the array is empty, the existing account list is kept.
                    JSONArray oAccountsArray = jsonResponse.optJSONArray("Accounts");
                    if ( oAccountsArray != null && oAccountsArray.length() > 0 )
                    {
                        // Accounts are rebuilt in reply order, and account spinners index
                        // MainActivity.AccountInfoList by that order.
                        MainActivity.AccountInfoList.clear();
                        for (int i=0; i< oAccountsArray.length(); i++) {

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
                    }
                    // Transactions are emptied after every successful redemption, even when no
                    // Accounts array came back.
                    MainActivity.AccountTransactions.clear();
                }
                else
                {
                    Toast.makeText(mParentActivity, "Unexpected error (1301)", Toast.LENGTH_LONG).show();
                }

            }
            catch( JSONException ex )
            {
                // Reached on any JSON error. Updates made before the error, such as the stored
                // balance, stay in place; only the toast reports the problem.
                Log.d("AccountTranItemAPI","Error Parsing Login Response");
                Log.d("AccountTranItemAPI","JSONException = " + ex.toString());
                Log.d("AccountTranItemAPI","Message = " + ex.getMessage());
                Toast.makeText(mParentActivity, "Parsing Error (1101)", Toast.LENGTH_LONG).show();

            }

        }


    }

}
