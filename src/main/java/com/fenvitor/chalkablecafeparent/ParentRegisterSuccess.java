/*
 * Shows a confirmation screen after parent registration, filling a greeting and an email line from
 * static fields that must be set before the activity starts. Pressing back sends the user to the
 * home screen and finishes this activity, instead of returning to the previous screen.
 */
package com.fenvitor.chalkablecafeparent;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

public class ParentRegisterSuccess extends ActionBarActivity {

	/**
	 * Set by whoever starts this screen; the asterisk defaults appear if they are not set.
	 */
	public static String EmailID = "***";
	public static String Name = "**";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_register_success);
		// Force portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	    // Replaces the default title with the custom action bar layout.
	    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.launching_actionbar_layout);
	    
	    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006EB7")));
	    
		TextView oTextView = (TextView) findViewById(R.id.reg_name_for_succ_scr);
		oTextView.setText("Hello " + Name + ",");

		oTextView = (TextView) findViewById(R.id.reg_emial_for_succ_scr);
		// Appends to the text the layout already gives this view, so the email follows that label
		// after a space.
		oTextView.setText(oTextView.getText() + " " + EmailID);
		
		
	}
	
	@Override
	public void onBackPressed() {
        // A launcher home intent with these flags leaves the app, and finish() then removes this
        // screen from the task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
		
	}

}
