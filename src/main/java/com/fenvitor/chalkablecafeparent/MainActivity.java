/*
 * Shows the parent login screen, validates input and starts LoginAPI, and also holds session data
 * for the whole app in public static fields. A login click records the device id, checks
 * connectivity and non-empty fields, and stores the trimmed credentials. It then runs LoginAPI,
 * which fills the static lists and settings and calls back LoginSucess to open
 * LaunchingFragmentActivity, or LoginFailed to show a toast. The register button opens a dialog
 * that hands a district code to ValidateDistCodeAPI. The static helpers build auth strings from
 * the stored credentials and from the ids the login reply supplies.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends ActionBarActivity {
	
	Button loginButton;
	public static String android_id;
	public static String gcm_token_id;	
	  
	public static int PPAllowUpdateDietaryNotes = 0;
	public static int PPAllowViewTransactions = 0;

	public final static String APP_ID = "YOUR_APP_ID";
	public final static String ZONE_ID = "YOUR_ZONE_ID";
	
	/**
	 * Host and port come from the cafe.server.host system property when it is set, otherwise from
	 * the default. The trailing slash lets callers append paths such as "api/SignIn".
	 */
	public final static String ServerURL = "https://" + System.getProperty("cafe.server.host", "www.cafeserver.example:8766") + "/";
	
	public static String UserEmailID;
	public static String UserPassword;
	
	public static Integer DistrictId;
	public static Integer ParentInfoId;
	
  public static ArrayList<AccountRecurringSetting> AccountRecurringSettings = new ArrayList<AccountRecurringSetting> ();
  public static ArrayList<CCardTypeInfo> CCardTypeInfos = new ArrayList<CCardTypeInfo> ();	
	
	/**
	 * Shared across activities and rebuilt by LoginAPI on each login. onCreate clears them so a
	 * new login screen starts empty.
	 */
	public static ArrayList<CampusInfo> CampusInfoList = new ArrayList<CampusInfo> ();
	public static ArrayList<AccountInfo> AccountInfoList = new ArrayList<AccountInfo> ();
	public static HashMap<String, ArrayList<TransactionItem>> AccountTransactions = new HashMap<String, ArrayList<TransactionItem>> ();
	
	// OPTIONS stuff
	public static ArrayList<AppItem> oAppItemList = new ArrayList<AppItem> ();

	//Ad Banner Stuff
	public static boolean AdBannerMode = true;
	public static String AdBannerLink = "http://www.google.com/";
	public static String AdBannerText ="Test Message Test Message Test Message";
	public static String AdBannerImage = "http://www.bannerhost.example:8766/images/d_banner.png";
	public static boolean DisableParentRewards = false;
	public static boolean CreditCardAddFundsAllowed = false;
	public static Integer GCMId = 0;
	public static Integer CafeCredits = 0;
	/**
	 * Stays -10 until ShowRegistrationOption stores a district code before it opens
	 * RegisterActivity.
	 */
	public static Integer iDistCode = -10;

	/**
	 * The fields are blanked again on every resume, so returning from a later screen never shows
	 * the previous credentials.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Check Google Play services
	    checkGooglePlayServices();

		EditText txtParentEmailID = (EditText) findViewById(R.id.parentEmailID);
		EditText txtPassowrd = (EditText) findViewById(R.id.parentPassword);
		txtParentEmailID.setText("");
		txtPassowrd.setText("");
		
	}
	
	void checkGooglePlayServices() {
	    // Getting status
	    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
	 
	    // Offer a fix only for missing, outdated or disabled services
	    if(status == ConnectionResult.SERVICE_MISSING || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || status == ConnectionResult.SERVICE_DISABLED) {
	    	// The error dialog offers to install, update or enable the services. 1 is the request
	    	// code returned to this activity.
	    	Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 1);
	    	dialog.show();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		AccountInfoList.clear();
		CampusInfoList.clear();
		AccountTransactions.clear();
		
		// force portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// action bar hide
	    getSupportActionBar().hide();

		EditText txtParentEmailID = (EditText) findViewById(R.id.parentEmailID);
		EditText txtPassowrd = (EditText) findViewById(R.id.parentPassword);
		txtParentEmailID.setText("");
		txtPassowrd.setText("");
		
		checkGooglePlayServices();

		Button btnRegister = (Button) findViewById(R.id.btnRegister);

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// custom dialog
				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.setContentView(R.layout.register_code_layout);
				dialog.setTitle("Register");

				Button dialogButton = (Button) dialog
						.findViewById(R.id.pre_regi_button);
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText oCampusCode = (EditText) dialog.findViewById(R.id.reg_district_code);
						// Whitespace-only input counts as empty, and the field's hint text is
						// reused in the error message.
						if (oCampusCode.getText().toString().trim().length() == 0) {
								oCampusCode.setError("Please Enter " + oCampusCode.getHint().toString());
						}else {
					        // The code is passed untrimmed, so any surrounding spaces reach
					        // ValidateDistCodeAPI along with the dialog.
					        ValidateDistCodeAPI oValidateDistCodeAPI = new ValidateDistCodeAPI(MainActivity.this, oCampusCode.getText().toString(), dialog);
					        oValidateDistCodeAPI.execute("");
						}
					}
				});
				dialog.show();
			}
		});		
		
		// assigning Id of button in the layout
		loginButton = (Button) findViewById(R.id.login_button);
		// inserting a listener for clicking action
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on every click, before LoginAPI starts, because LoginAPI sends this value
				// in the request body as DeviceUniqueId.
				MainActivity.android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
				
				boolean _hasInternetConnection = false;
		        // Check No Internet Access
				ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		        // A null active network means there is no connection at all. isConnected also
		        // rules out a network that is only connecting.
		        if (activeNetwork != null && activeNetwork.isConnected()) {
		        	_hasInternetConnection = true;
		        }
				        
				if (!_hasInternetConnection) {
					Toast.makeText(getApplicationContext(), "No Internet Access", Toast.LENGTH_SHORT).show();
				}else {
					// Both fields are checked before deciding, so a user who leaves both empty
					// sees both errors at once.
					boolean doLogin = true;
					if (txtParentEmailID.getText().toString().trim().length() == 0) {
						txtParentEmailID.setError("Please Enter Email ID");
						doLogin = false;
					}
					if (txtPassowrd.getText().toString().trim().length() == 0) {
						txtPassowrd.setError("Please Enter Password");
						doLogin = false;
					}
	
					if (doLogin == true) {
						// Stored trimmed in statics because GetAuthorizationString reads them
						// later, when LoginAPI builds its header.
						UserEmailID = txtParentEmailID.getText().toString().trim();
						UserPassword = txtPassowrd.getText().toString().trim();
						LoginAPI oLoginAPI = new LoginAPI(MainActivity.this);
						oLoginAPI.execute("");
					}
				}
			}
		});
	}


	public static String GetAuthorizationString() {
		String authorization = UserEmailID + ":" + UserPassword;
		String basicAuth = "Basic " + new String(Base64.encode(authorization.getBytes(), Base64.NO_WRAP));
		return basicAuth;
	}

	/**
	 * Needs a completed login: DistrictId and ParentInfoId are null until LoginAPI sets them, and
	 * toString would then throw. Base64.DEFAULT, unlike NO_WRAP, adds line breaks, including a
	 * trailing newline.
	 */
	public static String GetUrlAuthString() {
		String authorization = UserEmailID + ":" + ParentInfoId.toString() + ":" + DistrictId.toString();
		String basicAuth = new String(Base64.encode(authorization.getBytes(), Base64.DEFAULT));
		return basicAuth;
	}
	
	
	/**
	 * LoginAPI calls this only after the reply parsed fully and at least one campus was found. The
	 * campus list is logged before the screen switches.
	 */
	public void LoginSucess(String sResult) {
		for (CampusInfo oCampusInfo : CampusInfoList) {
			Log.d ("LoginAPI", "CampusId = " + oCampusInfo.CampusId + ", CampusName = " + oCampusInfo.CampusName);
		}

	    //Switch directly to LaunchingFragmentActivity Here.
		Intent oIntent = new Intent(getApplicationContext(), LaunchingFragmentActivity.class);

		startActivity(oIntent);
	}

	public void LoginFailed(String sResult) {
		Toast.makeText(getApplicationContext(), sResult,
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Stores the code in the static iDistCode before starting RegisterActivity.
	 */
	public void ShowRegistrationOption(Integer pIDistCode) {
		iDistCode  = pIDistCode;
		Intent oIntent = new Intent(getApplicationContext(), RegisterActivity.class);
		// Starting Register Activity
		startActivity(oIntent);
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything shows no menu items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static String EncryptEmailID() {
		String _emailId = new String(Base64.encode(UserEmailID.getBytes(),
				Base64.DEFAULT));
		return _emailId.substring(0, 2) + "zily"
				+ _emailId.substring(2);
	}

}
