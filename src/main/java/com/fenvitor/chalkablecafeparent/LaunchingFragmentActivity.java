/*
 * Hosts a four-tab screen whose tabs are a student-details form, an account list, a
 * credits/rewards panel and a support page. The activity registers itself as listener for AdColony
 * reward videos and Pollfish surveys. Availability callbacks set flags that the show methods read,
 * and a completed survey or a granted video reward calls UpdateCafeCredits. The nested fragments
 * read shared static state on MainActivity (campuses, accounts, credit balance, banner settings)
 * and call back into this activity. AdColony is set up in onCreate and its listeners are removed
 * in onDestroy, while Pollfish is initialised and hidden again on every onResume.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements both SDKs' listener interfaces directly, so the activity instance itself is what
 * AdColony and Pollfish hold and call back into.
 */
public class LaunchingFragmentActivity extends ActionBarActivity implements AdColonyAdAvailabilityListener,AdColonyV4VCListener,AdColonyAdListener,PollfishSurveyCompletedListener,PollfishOpenedListener,
		PollfishClosedListener,PollfishSurveyReceivedListener,PollfishSurveyNotAvailableListener,PollfishUserNotEligibleListener {

	/**
	 * Assigned in onCreate and used afterwards by the tab-change listener and
	 * setSucessFromStudentSearch; it is null before onCreate runs.
	 */
	private FragmentTabHost mTabHost;
	/**
	 * Gates the extra diagnostic toasts in the Pollfish callbacks; those callbacks always log
	 * regardless of this flag.
	 */
	boolean pollFishToastDebug = false;
	/**
	 * Written only from onAdColonyAdAvailabilityChange and read by showAdColonyAd to decide
	 * whether to show the no-video toast.
	 */
	boolean bAdColonyAvailable = false;
	/**
	 * Set to true by onPollfishSurveyReceived and never set back to false in this class, so once
	 * one survey has arrived the no-survey toast stops appearing.
	 */
	boolean bSurveyReceived = false;
	/**
	 * Switches to tab index 1, the AccountListFragment tab given the order in which onCreate adds
	 * the tabs, so the new account is shown right after the success toast.
	 */
	public void setSucessFromStudentSearch()
	{
		Toast.makeText(getApplicationContext(), "Student Account Added Successfully", Toast.LENGTH_LONG).show();
		mTabHost.setCurrentTab(1);
	}
	public void setErrorFromStudentSearch(String sMessage)
	{
		Toast.makeText(getApplicationContext(), sMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed()
	{

		// Asks for confirmation before leaving; "no" has a null listener, so it only dismisses the
		// dialog and the activity stays open.
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Exit")
			.setMessage("Are you sure?")
			.setPositiveButton("yes", new DialogInterface.OnClickListener()
		{        

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends a home-screen intent and then finishes this activity, so the user lands on
				// the launcher rather than on whatever activity sits below in the back stack.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				
				startActivity(intent);
				LaunchingFragmentActivity.this.finish();
				
			}

		})
		.setNegativeButton("no", null)
		.show();
	}
	/**
	 * Called from both reward callbacks; it hands the balance refresh to UpdateBalanceAPI, built
	 * with this activity, and starts it with an empty argument.
	 */
	void UpdateCafeCredits()
	{
		// The Runnable runs on AsyncTask's shared serial executor, and it is from there that the
		// UpdateBalanceAPI task is created and started.
		AsyncTask.execute( new Runnable() {
			
				@Override
				public void run() {
					UpdateBalanceAPI oUpdateBalanceAPI = new UpdateBalanceAPI(
							LaunchingFragmentActivity.this);
					oUpdateBalanceAPI.execute("");
					
				}
		});

	}
	/**
	 * Builds a rewarded-video ad with the SDK's confirmation and results dialogs, with this
	 * activity as its listener so onAdColonyV4VCReward fires when a reward is granted.
	 */
	public void showAdColonyAd()
	{
		AdColonyV4VCAd ad = new AdColonyV4VCAd().withConfirmationDialog().withResultsDialog().withListener(this);
		ad.show();
		// The toast depends only on the last availability callback, so with no callback received
		// yet the flag is still false and the toast shows even though show() was called.
		if (!bAdColonyAvailable)
		{
			Toast.makeText(getApplicationContext(), "There are no available videos at this time.", Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * Reveals the Pollfish panel that onResume hid, and tells the user when no survey has been
	 * reported by onPollfishSurveyReceived.
	 */
	public void showPollFish()
	{
		PollFish.show();
		 Log.d("Pollfish", "showPollFish()");
		 if (!bSurveyReceived)
		 {
			 Toast.makeText(getApplicationContext(), "There are no available surveys at this time.", Toast.LENGTH_LONG).show();
		 }
		 if (pollFishToastDebug)
			 Toast.makeText(getApplicationContext(),"showPollFish", Toast.LENGTH_LONG).show();


	}

	@Override
	public void onPollfishClosed() {
		 Log.d("Pollfish", "onPollfishClosed()");
		 if (pollFishToastDebug)
			 Toast.makeText(getApplicationContext(),"onPollfishClosed",
					 Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onPollfishOpened() {
		 Log.d("Pollfish", "onPollfishOpened()");
		 if (pollFishToastDebug)
			 Toast.makeText(getApplicationContext(),"onPollfishOpened",
					 Toast.LENGTH_LONG).show();
		
	}
	

	@Override
	public void onPollfishSurveyNotAvailable() {
		 Log.d("Pollfish", "onPollfishSurveyNotAvailable()");
		 if (pollFishToastDebug)
			 Toast.makeText(getApplicationContext(),"onPollfishSurveyNotAvailable",
					 Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onUserNotEligible() {
		 Log.d("Pollfish", "onUserNotEligible()");
		 if (pollFishToastDebug)
			 Toast.makeText(getApplicationContext(),"onUserNotEligible",
					 Toast.LENGTH_LONG).show();
		
	}

	/**
	 * Recording the received survey here is what lets showPollFish skip its "no surveys" toast.
	 */
	@Override
	public void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice) {
		 Log.d("Pollfish", "onPollfishSurveyReceived("+ playfulSurvey +" , "+ surveyPrice +")");
		 bSurveyReceived = true;
	   		if (pollFishToastDebug)
	   			Toast.makeText(getApplicationContext(),"onPollfishSurveyReceived("+ playfulSurvey +" , "+ surveyPrice +")",
	   				Toast.LENGTH_LONG).show();

		
	}

	/**
	 * A finished survey triggers a credit-balance refresh through UpdateCafeCredits; the other
	 * Pollfish callbacks only log.
	 */
	@Override
	public void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice) {
		 Log.d("Pollfish", "onPollfishSurveyCompleted("+ playfulSurvey +" , "+ surveyPrice +")");
   		if (pollFishToastDebug)
   			Toast.makeText(getApplicationContext(),"onPollfishSurveyCompleted("+ playfulSurvey +" , "+ surveyPrice +")",
   				Toast.LENGTH_LONG).show();
   		UpdateCafeCredits();
		
	}


	@Override
	public void onAdColonyAdAvailabilityChange(final boolean available, String zone_id) 
	{
		// The flag write is posted to the UI thread, the same thread that runs showAdColonyAd when
		// a button is clicked.
		runOnUiThread(new Runnable()
		{
		  @Override
		 public void run()
		 {
		    bAdColonyAvailable = available;
		    if (available)
		    {
		    }
		 }
		});
	 }


	/**
	 * Any granted video reward triggers the same balance refresh as a completed survey; the reward
	 * object's contents are not read.
	 */
	@Override
	public void onAdColonyV4VCReward(final AdColonyV4VCReward reward) {
		UpdateCafeCredits();
	}


	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		
	}


	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Pairs with the AdColony.configure call in onCreate and passes the SDK the activity that
		// is now in the foreground.
		AdColony.resume(this);

		// Re-initialises Pollfish on every resume, anchored middle-left and using the same
		// MainActivity.EncryptEmailID() value that onCreate gives AdColony as its custom ID.
		PollFish.customInit(this, "YOUR_POLLFISH_API_KEY", Position.MIDDLE_LEFT, 5,null,MainActivity.EncryptEmailID());
		
		 // Hidden right after init so the panel appears only when showPollFish is called from the
		 // rewards tab.
		 PollFish.hide();

	}
	@Override
	protected void onDestroy() {
		// The listeners added in onCreate are removed, so AdColony calls back no destroyed activity.
		AdColony.removeAdAvailabilityListener(this);
		AdColony.removeV4VCListener(this);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main_home);
		// The custom ID is set before configure so that it is already in place when the SDK
		// starts.
		AdColony.setCustomID(MainActivity.EncryptEmailID());
		AdColony.configure( this, "version:1.0,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
		// These listener registrations are undone in onDestroy; adding them again without removal
		// would leave the SDK holding old activity instances.
		AdColony.addAdAvailabilityListener( this );
		AdColony.addV4VCListener(this);
		
		// The action bar shows only the custom layout set on the next line, on a blue background
		// that matches the selected-tab colour used below.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.launching_actionbar_layout);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006EB7")));
		// setup must run before any addTab call; fragments are placed into R.id.realtabcontent by
		// the support fragment manager.
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Tabs get indices in the order they are added: 0 AddAccount, 1 viewAccount, 2
		// rewaAccount, 3 suppAccount, and the setCurrentTab(1) calls in this file depend on that
		// order.
		TabHost.TabSpec addAccountTabSpec = mTabHost.newTabSpec("AddAccount");
		// setting Title and Icon for the Tab
		addAccountTabSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_add_account_tab));
		mTabHost.addTab(addAccountTabSpec, AddAccountFragment.class, null);

		TabHost.TabSpec viewAccountTabSpec = mTabHost.newTabSpec("viewAccount");
		// setting Title and Icon for the Tab
		viewAccountTabSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_accounts_tab));
		mTabHost.addTab(viewAccountTabSpec, AccountListFragment.class, null);

		TabHost.TabSpec rewaAccountTabSpec = mTabHost.newTabSpec("rewaAccount");
		// setting Title and Icon for the Tab
		rewaAccountTabSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_rewards_tab));
		mTabHost.addTab(rewaAccountTabSpec, RewardsFragment.class, null);

		TabHost.TabSpec suppAccountTabSpec = mTabHost.newTabSpec("suppAccount");
		// setting Title and Icon for the Tab
		suppAccountTabSpec.setIndicator("", getResources().getDrawable(R.drawable.icon_support_tab));
		mTabHost.addTab(suppAccountTabSpec, SupportFragment.class, null);
		

		// Make every tab slightly taller, then give all tabs the default background
		int i = 0;
		// Adds 5 pixels to each tab's layout height; for example a tab laid out at 96 px becomes
		// 101 px.
		for (i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) 
		{
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height + 5;
		}
		for (i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) 
		{
			mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#333333"));
			
		}
		mTabHost.setBackgroundColor(Color.parseColor("#6d6d6d"));
		// On each change every tab is reset to dark grey and then only the current one is painted
		// blue, so exactly one tab is highlighted afterwards.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) 
				{
					mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#333333"));
				}
				// getCurrentTab already returns the new tab's index when this listener runs, so
				// the highlight follows the selection.
				mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#006EB7"));
			}
		});
		// This runs after the listener is registered, so when there are saved accounts the switch
		// from tab 0 to tab 1 fires onTabChanged and tab 1 is highlighted; with no accounts the
		// form tab stays current and the listener has not run yet.
		if (MainActivity.AccountInfoList.size() > 0)
			mTabHost.setCurrentTab(1);
		// Hides any soft keyboard left open from the previous screen; HIDE_NOT_ALWAYS leaves it up
		// if the user opened it explicitly.
		InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
	    im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    
	    // When the stored id equals -1, RegistrationIntentService is started to obtain one;
	    // otherwise the existing id is only logged.
	    if (MainActivity.GCMId == -1)
	    {
	    	Log.d("GCMMainActivity","getting GCMId ");
			Intent intent = new Intent(getApplicationContext(), RegistrationIntentService.class);
			startService(intent);
	    }
	    else
	    {
	    	Log.d("GCMMainActivity","GCMId = "+MainActivity.GCMId.toString());
	    }
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false stops the options menu from being displayed, so the inflated menu and
		// the handler below are not reached from the menu.
		return false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_launching, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The settings item is consumed with no action taken.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_launching,
					container, false);
			return rootView;
		}
	}
	/**
	 * Collects campus, names, student id and birth date. Each text field validates itself as the
	 * user types, and the button re-checks all four fields before building a JSON request for
	 * SearchStudentAPI.
	 */
	public static class AddAccountFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_add_account_layout,
					container, false);

			
			final Spinner dropdown = (Spinner)rootView.findViewById(R.id.campus_list);
			// Spinner entries are in the same order as MainActivity.CampusInfoList, which is why
			// the submit handler can index that list with the selected position.
			String[] items = new String[MainActivity.CampusInfoList.size()];
			for (int i = 0; i < MainActivity.CampusInfoList.size(); i++)
			{
				items[i] = MainActivity.CampusInfoList.get(i).CampusName;
			}
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, items);
	        dropdown.setAdapter(adapter);


			// Shared by the picker listener and the click handler, so reopening the picker starts
			// at the date picked last instead of today.
			final Calendar myCalendar = Calendar.getInstance();
			final EditText edittext= (EditText)rootView.findViewById(R.id.dateOfBirth);
			final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					myCalendar.set(Calendar.YEAR, year);
					myCalendar.set(Calendar.MONTH, monthOfYear);
					myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// Locale.US keeps the digits and separators fixed across device locales, for
					// example 3 March 2015 becomes 03/03/2015.
					String myFormat = "MM/dd/yyyy";
					SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
					edittext.setText(sdf.format(myCalendar.getTime()));
					// The birth-date field has no TextWatcher, so its "Please Enter Birth Date"
					// error is cleared only here, when a date is picked.
					edittext.setError(null);

				}

			};
			edittext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DatePickerDialog oDatePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar
							.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
							myCalendar.get(Calendar.DAY_OF_MONTH));
					// The latest selectable date is today's date minus three years; for example,
					// opened on 10 June 2018 it allows nothing after 10 June 2015.
					Calendar maxCalendar = Calendar.getInstance();
					maxCalendar.set(Calendar.YEAR, maxCalendar.get(Calendar.YEAR) - 3);
					Calendar minCalendar = Calendar.getInstance();
					// Only the year is replaced, so the earliest selectable date is today's month
					// and day in 1979.
					minCalendar.set(Calendar.YEAR, 1979);
					oDatePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
					oDatePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
					oDatePickerDialog.show();
				}
			});
			
			Button addAccountButton = (Button) rootView.findViewById(R.id.add_account_button);
			final EditText txtFirstName= (EditText)rootView.findViewById(R.id.firstName);
			final EditText txtLastName= (EditText)rootView.findViewById(R.id.lastName);
			final EditText txtStudentId = (EditText)rootView.findViewById(R.id.studentId);
			// Looks up the same R.id.dateOfBirth view as edittext above, so both names refer to
			// one field.
			final EditText txtDateOfBirth= (EditText)rootView.findViewById(R.id.dateOfBirth);
			// These watchers give live feedback after each edit; trimming means a field holding
			// only spaces still counts as empty.
			txtFirstName.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable edt) {
					if (txtFirstName.getText().toString().trim().length() > 0)
					{
						txtFirstName.setError(null);
					}
					else
					{
						txtFirstName.setError("Please Enter First Name");
					}
				}
			});
			txtLastName.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable edt) {
					if (txtLastName.getText().toString().trim().length() > 0)
					{
						txtLastName.setError(null);
					}
					else
					{
						txtLastName.setError("Please Enter Last Name");
					}
				}
			});
			txtStudentId.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable edt) {
					if (txtStudentId.getText().toString().trim().length() > 0)
					{
						txtStudentId.setError(null);
					}
					else
					{
						txtStudentId.setError("Please Enter Student Id");
					}
				}
			});
			// Every check runs without stopping early, so all empty fields get an error at once,
			// not just the first.
			addAccountButton.setOnClickListener(new View.OnClickListener() { 
			    @Override
			    public void onClick(View v) { 
			    	boolean bValSucess = true;
			    	if (txtFirstName.getText().toString().trim().length() == 0)
			    	{
						txtFirstName.setError("Please Enter First Name");
						bValSucess = false;
			    	}
			    	if (txtLastName.getText().toString().trim().length() == 0)
			    	{
						txtLastName.setError("Please Enter Last Name");
			    		bValSucess = false;
			    	}
			    	if (txtStudentId.getText().toString().trim().length() == 0)
			    	{
						txtStudentId.setError("Please Enter Student Id");
			    		bValSucess = false;
			    	}
			    	if (txtDateOfBirth.getText().toString().trim().length() == 0)
			    	{
						txtDateOfBirth.setError("Please Enter Birth Date");
			    		bValSucess = false;
			    	}
			    	// JSONObject.quote wraps each value in double quotes, so every field, the
			    	// campus id included, is sent as a JSON string.
			    	if (bValSucess)
			    	{
			    		// values are quoted and escaped so user input cannot break the JSON
			    		String strRequest = "{  \"cId\": "+JSONObject.quote(MainActivity.CampusInfoList.get(dropdown.getSelectedItemPosition()).CampusId)+","+ 
			    				"  \"firstName\": "+ JSONObject.quote(txtFirstName.getText().toString().trim())+","+
			    				"  \"lastName\": "+ JSONObject.quote(txtLastName.getText().toString().trim())+","+
			    				"  \"studentID\": "+ JSONObject.quote(txtStudentId.getText().toString().trim())+","+
			    				"  \"birthDate\": " + JSONObject.quote(txtDateOfBirth.getText().toString().trim())+"}";
			    		// The request is sent only when all four fields are non-empty; on failed
			    		// validation nothing is sent and the error marks stay on the fields.
			    		SearchStudentAPI oSearchStudentAPI = new SearchStudentAPI(getActivity(),strRequest);
			    		oSearchStudentAPI.execute("");
			    	}
			    } 
			});

			return rootView;
		}
	}
	/**
	 * Shows the credit balance, reward sources (AdColony video, Pollfish survey, app installs), an
	 * optional ad banner and a redeem dialog. The buttons call back into the hosting
	 * LaunchingFragmentActivity, so this fragment only works inside that activity.
	 */
	public static class RewardsFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_rewards_layout,
					container, false);
			// The balance is read once when the view is created, so it shows
			// MainActivity.CafeCredits as it was at that moment.
			TextView oTextView = (TextView)rootView.findViewById(R.id.textRewardsBal);
			oTextView.setText(Integer.toString(MainActivity.CafeCredits));
			final Button adColButton = (Button) rootView.findViewById(R.id.add_colony_button); 
			adColButton.setOnClickListener(new View.OnClickListener() { 
			    @Override
			    public void onClick(View v) { 
			    		((LaunchingFragmentActivity)getActivity()).showAdColonyAd();
			    } 
			});

			final Button pollFishButton = (Button) rootView.findViewById(R.id.poll_fish_button); 
			pollFishButton.setOnClickListener(new View.OnClickListener() { 
			    @Override
			    public void onClick(View v) {
		    		((LaunchingFragmentActivity)getActivity()).showPollFish();
			    } 
			});
			// The banner section is hidden unless MainActivity.AdBannerMode is set, but its text,
			// image and click handler are still set up below either way.
			if (!MainActivity.AdBannerMode)
			{
				rootView.findViewById(R.id.bannerLayout).setVisibility(View.GONE);
			}
			// Made visible unconditionally here and then hidden again below when parent rewards
			// are disabled, so the later block decides the final state.
			rootView.findViewById(R.id.install_apps_button).setVisibility(View.VISIBLE);
			(	(TextView)rootView.findViewById(R.id.bannerText)).setText(MainActivity.AdBannerText);
			ImageButton oImageButton = (ImageButton)rootView.findViewById(R.id.bannerImage);
			try{
				// The tag holds MainActivity.AdBannerImage on the button passed to LoadImage; an
				// exception while starting the task is printed and the rest of the view is still
				// built.
				oImageButton.setTag(MainActivity.AdBannerImage);

				new LoadImage(oImageButton).execute();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			oImageButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					// Opens MainActivity.AdBannerLink with whatever app handles ACTION_VIEW for
					// that URI.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(MainActivity.AdBannerLink));
					try
					{
						// When no app can handle the intent, startActivity throws and a toast is
						// shown instead.
						getActivity().startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getActivity(), "an error occured, processing your request ", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Hides all four earning and redeeming buttons and shows the explanatory text in their
			// place; the click handlers are still attached but cannot be reached.
			if (MainActivity.DisableParentRewards)
			{
				rootView.findViewById(R.id.add_colony_button).setVisibility(View.GONE);
				rootView.findViewById(R.id.poll_fish_button).setVisibility(View.GONE);
				rootView.findViewById(R.id.install_apps_button).setVisibility(View.GONE);
				rootView.findViewById(R.id.redeem_rewards_button).setVisibility(View.GONE);
				rootView.findViewById(R.id.parentRewardsEnableText).setVisibility(View.VISIBLE);
			}


			Button oBtnRedeeemRewards = (Button) rootView.findViewById(R.id.redeem_rewards_button); 
			oBtnRedeeemRewards.setOnClickListener(new View.OnClickListener() { 
			    @Override
			    public void onClick(View v) {
					// The dialog opens only with a balance of at least 50; a balance of 0 and a
					// balance of 1 to 49 get different toasts below.
					if (MainActivity.CafeCredits >= 50)
					{
						final Dialog oDialog = new Dialog(getActivity());
						oDialog.setTitle("Redeem Rewards");
						oDialog.setContentView(R.layout.redeem_rawards_layout);
						final Spinner oStudentList = (Spinner)oDialog.findViewById(R.id.student_list);
						// Slot 0 is a prompt, so the entry for account i sits at position i + 1,
						// and the handler subtracts 1 when mapping back to AccountInfoList.
						String[] items = new String[MainActivity.AccountInfoList.size()+1];
						items[0] = "Select Account";
						for (int i = 0; i < MainActivity.AccountInfoList.size(); i++)
						{
							items[i+1] = MainActivity.AccountInfoList.get(i).FirstName + " "+MainActivity.AccountInfoList.get(i).LastName;
						}
				        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, items);
				        oStudentList.setAdapter(adapter);
				        final TextView oTextCredits = (TextView)oDialog.findViewById(R.id.txtCreditsToRedeem);
				        final Button oRedemBtn = (Button)oDialog.findViewById(R.id.redeem_button);
						oRedemBtn.setOnClickListener(new View.OnClickListener() { 
						    @Override
						    public void onClick(View v) { 
						    	Integer oTxtAmt = 0, AccountId = 0;
						    	try
						    	{
						    		// Position 0 is the "Select Account" prompt, so choosing it
						    		// only shows a toast.
						    		if (oStudentList.getSelectedItemPosition() == 0)
						    			Toast.makeText(getActivity(), "Please Select Account", Toast.LENGTH_LONG).show();
						    		else
						    		{
										// The balance is a shared static value, so it is checked
										// again when the redeem button is clicked, not only when
										// the dialog opened.
										if (MainActivity.CafeCredits >= 50)
										{
											oTxtAmt = Integer.parseInt(oTextCredits.getText().toString());
											// The amount must be a positive multiple of 50 no
											// greater than the balance. For example, with 120
											// credits, 100 is sent, 75 gets the multiple-of-50
											// toast, and 150 gets the greater-than-balance toast.
											if ( oTxtAmt%50 != 0 || oTxtAmt <= 0)
											{
												
												Toast.makeText(getActivity(), "please enter cafe credits multiple of 50", Toast.LENGTH_SHORT).show();
											}
											else if (oTxtAmt <= MainActivity.CafeCredits)
							    			{
												// The account id is stored as a string and parsed
												// here; the dialog is passed to
												// RedeemCrediAccountAPI together with the amount and
												// id.
												AccountId = Integer.parseInt(MainActivity.AccountInfoList.get(oStudentList.getSelectedItemPosition()-1).AccountId);
							    				RedeemCrediAccountAPI oRedeemCrediAccountAPI = new RedeemCrediAccountAPI(
							    						 getActivity(),oTxtAmt,AccountId,oDialog);
												oRedeemCrediAccountAPI.execute("");
							    			}
											else
											{
												Toast.makeText(getActivity(), "credits entered are greater than balance", Toast.LENGTH_SHORT).show();
											}
										}
										else
										{
											Toast.makeText(getActivity(), "Minimum Cafe Credits Required to Redeem is 50", Toast.LENGTH_SHORT).show();
										}
						    		}
						    	}catch(Exception e)
						    	{
						    		// Non-numeric or empty input in the credits box, or an account
						    		// id that cannot be parsed, ends up here with the generic
						    		// invalid-credits toast.
						    		e.printStackTrace();
						    		oTxtAmt = 0;
						    		Toast.makeText(getActivity(), "please enter valid credits", Toast.LENGTH_SHORT).show();
						    	}
						    	
						    }
						});
						oDialog.show();
					}
					else if (MainActivity.CafeCredits == 0)
					{
						// A balance of exactly 0 gets its own message; balances of 1 to 49 fall to
						// the minimum-credits message.
						Toast.makeText(getActivity(), "No Cafe Credits Available" , Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(getActivity(), "Minimum Cafe Credits Required to Redeem is 50" , Toast.LENGTH_SHORT).show();
					}
			    } 
			});
			// Starts InstallAppsAPI with the host activity on each click; this button is shown
			// only when parent rewards are not disabled.
			Button installAppButton = (Button) rootView.findViewById(R.id.install_apps_button); 
			installAppButton.setOnClickListener(new View.OnClickListener() { 
			    @Override
			    public void onClick(View v) {
			    	InstallAppsAPI oInstallAppsAPI = new InstallAppsAPI(getActivity());
					oInstallAppsAPI.execute("");

			    } 
			});
			return rootView;
		}
	}

	/**
	 * Inflates a fixed layout with no listeners or shared state.
	 */
	public static class SupportFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_support_layout,
					container, false);
			return rootView;
		}
	}
}
