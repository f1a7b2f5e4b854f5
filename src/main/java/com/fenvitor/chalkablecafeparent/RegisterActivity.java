/*
 * Collects a parent's name, email and password, checks that none is blank, and starts
 * RegisterParentAPI to register the parent. The task later calls back into one of two methods.
 * RegisterSuccess hands the name and email to ParentRegisterSuccess through its static fields and
 * moves to that screen. RegisterFailed shows the server's message, or a connection or parsing
 * error, as a toast and leaves the form open.
 */
package com.fenvitor.chalkablecafeparent;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class RegisterActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Force portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.launching_actionbar_layout);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006EB7")));

		final EditText txtName = (EditText) findViewById(R.id.reg_name);
		final EditText txtEmailID = (EditText) findViewById(R.id.reg_email);
		final EditText txtPassword = (EditText) findViewById(R.id.reg_password);
		Button btnRegister = (Button) findViewById(R.id.reg_register_button);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three checks run even after one fails, so every blank field shows its own
				// error at once; a field holding only spaces counts as blank because of the trim.
				boolean doRegister = true;
				if (txtName.getText().toString().trim().length() == 0) {
					txtName.setError("Please Enter Name");
					doRegister = false;
				}
				if (txtEmailID.getText().toString().trim().length() == 0) {
					txtEmailID.setError("Please Enter Email ID");
					doRegister = false;
				}
				if (txtPassword.getText().toString().trim().length() == 0) {
					txtPassword.setError("Please Enter Password");
					doRegister = false;
				}
				if (doRegister) {
					RegisterParentAPI oRegisterParentAPI = new RegisterParentAPI(RegisterActivity.this,
							txtName.getText().toString().trim(), txtEmailID.getText().toString().trim(), txtPassword.getText().toString().trim());
					oRegisterParentAPI.execute("");
				}
			}
		});
	}

	public void RegisterSuccess(String sName, String sEmailID) {
		// The static fields are set before the next activity starts so that it can read them, and
		// finish() takes this form off the back stack.
		ParentRegisterSuccess.Name = sName;
		ParentRegisterSuccess.EmailID = sEmailID;
		Intent oIntent = new Intent(getApplicationContext(), ParentRegisterSuccess.class);
		startActivity(oIntent);
		finish();
	}

	public void RegisterFailed(String sResult) {
		Toast.makeText(getApplicationContext(), sResult, Toast.LENGTH_LONG).show();
	}
}
