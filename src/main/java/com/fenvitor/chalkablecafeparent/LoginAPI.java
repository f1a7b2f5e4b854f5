/*
 * Runs the parent sign-in request off the UI thread and turns the reply into shared static state
 * on MainActivity. doInBackground posts a fixed JSON body with a Basic Authorization header built
 * from the credentials MainActivity stored before execute. It leaves the raw reply in Content, or
 * the marker "-5" after any exception. onPostExecute then dismisses the progress dialog, rebuilds
 * MainActivity's campus and account lists and scalar settings from that JSON, and reports back
 * through LoginFailed or LoginSucess. Callbacks happen only when the parent Activity is a
 * MainActivity.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginAPI extends AsyncTask<String, Void, Void> {
	private final HttpClient Client = new DefaultHttpClient();
	/**
	 * Holds the login outcome for onPostExecute: "-1" until doInBackground finishes, then either
	 * the reply body or "-5" after an exception.
	 */
	public String Content;
	private String Error = null;
	String data = "";
	private ProgressDialog Dialog;
	Activity mParentActivity = null;

	public LoginAPI(Activity mActivity) {
		mParentActivity = mActivity;
		Dialog = new ProgressDialog(mActivity);
		Content = "-1";
	}

	@Override
	protected void onPreExecute() {
		Dialog.setMessage("Please wait..");
		Dialog.show();
	}

	@Override
	protected Void doInBackground(String... Url) {
		URL oURL;
		try {
			oURL = new URL(MainActivity.ServerURL + "api/SignIn");

			// DeviceUniqueId comes from MainActivity.android_id, which the login click handler
			// sets just before it starts this task.
			data = "{\n"+"\"Version\":1,"	+"\"AppPlatformTypeId\":1,"
												+"\"Device\":\"Android\","
												+"\"DeviceUniqueId\":\"" + MainActivity.android_id + "\","
												+"\"IP\":\"10.10.21.86\","
												+"\"UIOSU\":\"\"\n}";

			// Send the request
			HttpURLConnection conn = (HttpURLConnection) oURL.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// Credentials travel only in this header, so MainActivity must set UserEmailID and
			// UserPassword before execute; otherwise the string concatenation encodes "null:null".
			conn.setRequestProperty("Authorization",
					MainActivity.GetAuthorizationString());
			conn.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			conn.setRequestProperty("Accept", "application/json");
			Log.d("LoginAPI", "URL = " + oURL.toURI());
			Log.d("LoginAPI", "Data = " + data);

			OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream());
			wr.write(data);
			wr.flush();

			// Get the server response
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line = null;

			// Read Server Response
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				Log.d("LoginAPI", "Reader Line = " + line);
			}
			reader.close();
			wr.close();
			conn.disconnect();
			// Append Server Response To Content String
			Content = sb.toString();
			Log.d("LoginAPI", "Content = " + Content);
		} catch (Exception ex) {
			// Any failure lands here and marks Content as "-5" for onPostExecute. This includes a
			// 4xx or 5xx status, which HttpURLConnection raises as an IOException from
			// getInputStream.
			Content = "-5"; 
			Log.d("LoginAPI", "Exception = " + ex.getMessage());
			Log.d("LoginAPI", "Exception = " + ex.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		// NOTE: You can call UI Element here.
		
		// Close progress dialog
		Dialog.dismiss();
		if (mParentActivity instanceof MainActivity) {
			// Content is "-1" only if the server replied with exactly that body, because
			// doInBackground always overwrites the initial value.
			if ("-1".equals(Content)) {
				((MainActivity)mParentActivity).LoginFailed("Invalid EmailId/Password");
			}else if (Content == "-5") {
				((MainActivity)mParentActivity).LoginFailed("Unexpected Error ");
			}else {
				try {
					// Both lists are cleared before parsing. A reply that fails partway therefore
					// leaves them partly filled rather than holding the previous login's data.
					MainActivity.AccountInfoList.clear();
					MainActivity.CampusInfoList.clear();
					JSONObject jsonResponse = new JSONObject(Content);

					JSONArray oCampusArray = jsonResponse.optJSONArray("CampusInfo");
					// A missing CampusInfo array aborts with code 1002. An array that is present
					// but empty is caught after the loop with code 1001.
					if (oCampusArray == null) {
			        	Log.d ("LoginAPI", "Campus Array is Empty");
			        	((MainActivity)mParentActivity).LoginFailed("Unexpected Error (1002)");
			        	return;
					}
					
				    for (int i = 0; i < oCampusArray.length(); i++) {
				    	JSONObject oCampusObject = oCampusArray.getJSONObject(i);
				    	
				    	CampusInfo oCampusInfo = new CampusInfo();
				    	oCampusInfo.CampusId = oCampusObject.getString("CampusId");
				    	oCampusInfo.CampusName = oCampusObject.getString("CampusName");
				    	
				    	MainActivity.CampusInfoList.add(oCampusInfo);
				    }
					
					// Checking
					if (oCampusArray.length() == 0) {
			        	((MainActivity)mParentActivity).LoginFailed("Unexpected Error (1001)");
			        	return;
					}

					// getInt, getString and getBoolean throw JSONException for missing keys, so
					// every scalar below is required and any gap ends in "Unexpected Parsing
					// Error". Only AccountInfo may be absent.
					MainActivity.CafeCredits = jsonResponse.getInt("CafeCredits");
					MainActivity.GCMId = jsonResponse.getInt("GCMDeviceId");

				    JSONArray oAccountsArray = jsonResponse.optJSONArray("AccountInfo");
				    // A missing AccountInfo array leaves AccountInfoList empty, and login still
				    // succeeds.
				    if (oAccountsArray != null) {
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
					    	oAccountInfo.DietaryNote= oAccountObject.getString("DietaryNote");
					    	oAccountInfo.AccountUnique = oAccountObject.getString("AccountUnique");
					        
					    	MainActivity.AccountInfoList.add(oAccountInfo);
					    	Log.d ("LoginAPI", "Account Info = " + oAccountInfo.toString());
					    	Log.d ("LoginAPI", "Account Index = " + Integer.toString(i) + ", AccountId = " + oAccountInfo.AccountId + ", FirstName = " + oAccountObject.getString("FirstName") + ", LastName = " + oAccountObject.getString("LastName") + ", DietaryNote = " + oAccountObject.getString("DietaryNote"));
					    }
				    }
				    
					// Ad Banner Stuff
					MainActivity.AdBannerMode = jsonResponse.getBoolean("ShowAdBanner");
					MainActivity.AdBannerImage = jsonResponse.getString("AdBannerImage");
					MainActivity.AdBannerLink = jsonResponse.getString("AdBannerLink");
					MainActivity.AdBannerText = jsonResponse.getString("AdBannerText");
					MainActivity.DisableParentRewards = jsonResponse.getBoolean("DisableParentRewards");
					MainActivity.CreditCardAddFundsAllowed = jsonResponse.getBoolean("CreditCardAddFundsAllowed");
					
					MainActivity.DistrictId = jsonResponse.getInt("DistrictId");  //Keep DistrictId
					MainActivity.ParentInfoId = jsonResponse.getInt("ParentInfoId");    //Keep ParentInfoId
					
					// Checking Security Mode
					MainActivity.PPAllowUpdateDietaryNotes = jsonResponse.getInt("PPAllowUpdateDietaryNotes");
					MainActivity.PPAllowViewTransactions = jsonResponse.getInt("PPAllowViewTransactions");
					Log.d ("LoginAPI", "DisableParentRewards = " + MainActivity.DisableParentRewards + ", PPAllowUpdateDietaryNotes = " + Integer.toString(MainActivity.PPAllowUpdateDietaryNotes) + ", PPAllowViewTransactions = " + Integer.toString(MainActivity.PPAllowViewTransactions));

				} catch (JSONException ex) {
					Log.d("LoginAPI", "Error Parsing Login Response");
					Log.d("LoginAPI", "JSONException = " + ex.toString());
					Log.d("LoginAPI", "Message = " + ex.getMessage());
					((MainActivity)mParentActivity).LoginFailed("Unexpected Parsing Error");
					return;
				}

				((MainActivity)mParentActivity).LoginSucess(Content);
			}
		}
	}
}
