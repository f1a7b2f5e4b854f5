/*
 * Fetches the details of one transaction in the background and shows them in a dialog.
 * onPreExecute shows a progress dialog on the UI thread. doInBackground then makes a blocking JSON
 * POST to MainActivity.ServerURL + "api/AccountTransactionItem" carrying the item's account id and
 * history id, and leaves its outcome in Content. onPostExecute closes the progress dialog and
 * turns Content into either an error toast or a details dialog. That dialog shows the meal type,
 * the amount and a list of bill items built from the parsed TransactionDetails. Content is the
 * only state passed from the worker thread to the UI thread.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountTransactionItemAPI extends AsyncTask<String, Void, Void> {
    private final HttpClient Client = new DefaultHttpClient();
    Activity mParentActivity;
    TransactionItem oTransactionItem;
    Dialog oDialog;
    /**
     * Holds either a status value or the raw response body. It starts as "-1", is set to "-5" when
     * the request throws, and otherwise receives the whole body.
     */
    public String Content;
    private String Error = null;
    /**
     * Inside this class the name Dialog used as a value means this progress dialog field. Written
     * after new, as in the details step, it still names the android.app.Dialog type.
     */
    private ProgressDialog Dialog;
    String data =""; 
    public AccountTransactionItemAPI(Activity mActivity, TransactionItem oTransactionItemObj, Dialog oDialogObj) {
        super();
        mParentActivity = mActivity;
        oTransactionItem = oTransactionItemObj;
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
        BufferedReader reader = null;
        {
            // Send Data
            try {
                // Defined URL  where to send data
                URL oURL = new URL(MainActivity.ServerURL + "api/AccountTransactionItem");
                // Send POST data request
                HttpURLConnection conn = (HttpURLConnection) oURL.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                // The Authorization value comes from MainActivity on each call, so it reflects
                // whatever state MainActivity holds at that moment.
                conn.setRequestProperty("Authorization", MainActivity.GetAuthorizationString());
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");
                // The ids are inserted without quotes, so they become JSON numbers when they hold
                // digits. For example, 12 and 345 give {"accountId": 12, "refId": 345}.
                data = "{\n" +
                        "  \"accountId\": " + oTransactionItem.AccountId + ",\n" +
                        "  \"refId\": " + oTransactionItem.AccountCreditDebitHistoryId + "\n" +
                        "}";
                Log.d("AccountTranItemAPI", "URL = " + oURL.toURI());
                Log.d("AccountTranItemAPI", "Data = " + data);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                // Get the server response
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                    Log.d("AccountTranItemAPI", "Reader Line = " + line);
                }
                reader.close();
                wr.close();
                conn.disconnect();
                // Append Server Response To Content String
                Content = sb.toString();
                Log.d("AccountTranItemAPI", "Content = " + Content);
            } catch (Exception ex) {
                // Any failure, including a bad URL, an I/O error or an error status, is collapsed
                // into this one value, and only the log keeps the cause.
                Content = "-5";
                Log.d("AccountTranItemAPI", "Exception = " + ex.getMessage());
                Log.d("AccountTranItemAPI", "Exception = " + ex.toString());
            }
        }
        return null;
    }

    protected void onPostExecute(Void unused) {
        // NOTE: You can call UI Element here.

        // Close progress dialog
        Dialog.dismiss();
            {
            // These are reference comparisons. They match because the sentinels are assigned from
            // the same string literals, which Java interns. A body read from the network is a new
            // String, so it falls through to parsing.
            if (Content == "-1") {
                Toast.makeText(mParentActivity, "Unable to Connect (1102)", Toast.LENGTH_LONG).show();
            }
            else if (Content == "-5") {
                Toast.makeText(mParentActivity, "Unable to Connect (1103)", Toast.LENGTH_LONG).show();
            }
            else {
                TransactionDetails oTransactionDetails;
                JSONArray oJSONArray;
                try {
                    oTransactionDetails = new TransactionDetails();
                    JSONObject jsonResponse;
                    jsonResponse = new JSONObject(Content);
                    // getString coerces numbers to text and throws JSONException when a key is
                    // absent. A missing key therefore ends in the "Parsing Error" toast below, and
                    // no dialog is shown.
                    oTransactionDetails.MealCategoryTypeId    = jsonResponse.getString("MealCategoryTypeId").trim();
                    oTransactionDetails.Amount          = jsonResponse.getString("Amount");
                    oJSONArray = jsonResponse.getJSONArray("MeaItems");
                    // Each element adds one bill line, passing name, quantity, total and price as
                    // strings in that order.
                    for (int i = 0; i < oJSONArray.length(); i++) {
                        JSONObject oJSONItemObject = oJSONArray.getJSONObject(i);
                        oTransactionDetails.AddMenuItems(oJSONItemObject.getString("MenuName"), oJSONItemObject.getString("Qunatity"), oJSONItemObject.getString("Total"), oJSONItemObject.getString("Price"));
                        Log.d("AccountTranItemAPI", oJSONItemObject.getString("MenuName") + "," + oJSONItemObject.getString("Qunatity") + "," + oJSONItemObject.getString("Total") + "," + oJSONItemObject.getString("Price"));
                    }
                    // Stored in a field so the OK button's listener can dismiss it. It is created
                    // here because onPostExecute runs on the UI thread.
                    oDialog = new Dialog(mParentActivity);
                    oDialog.setTitle("Transaction Details ");

                    oDialog.setContentView(R.layout.transaction_detail_dialog);

                    TextView tt;
                    tt = (TextView) oDialog.findViewById(R.id.textview_under_construction);
                    tt.setText("Meal Type : " + oTransactionDetails.getMealType());

                    tt = (TextView) oDialog.findViewById(R.id.textview_amount_tii);
                    // The amount is parsed back to a number so it shows two decimals. For example,
                    // "4.5" becomes "Amount : $ 4.50".
                    tt.setText("Amount : $ " + new DecimalFormat("0.00").format (Float.parseFloat(oTransactionDetails.Amount)));

                    TransactionBillItemAdapter oAdapter = new TransactionBillItemAdapter(mParentActivity, oTransactionDetails.MenuItems);
                    ListView oListView;
                    oListView = (ListView) oDialog.findViewById(R.id.tran_items_list);
                    oListView.setAdapter(oAdapter);


                    Button dialogButton = (Button) oDialog.findViewById(R.id.dialog_ok_button);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            oDialog.dismiss();
                        }
                    });

                    oDialog.show();
                } catch (JSONException ex) {
                    Log.d("AccountTranItemAPI", "Error Parsing Login Response");
                    Log.d("AccountTranItemAPI", "JSONException = " + ex.toString());
                    Log.d("AccountTranItemAPI", "Message = " + ex.getMessage());
                    Toast.makeText(mParentActivity, "Parsing Error (1101)", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
