/*
 * Displays one notification's title and message on a portrait screen with a custom action bar,
 * reading both from a Bundle passed under the DATA extra of the starting intent. Pressing back
 * sends the user to the device home screen and finishes this activity instead of returning to the
 * previous screen.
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

public class ViewNotificationMessage extends ActionBarActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_notification);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.launching_actionbar_layout);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006EB7")));

        // With no extras or no DATA key, the text views keep whatever text the layout defines.
        Bundle oData = getIntent().getExtras();
        if (oData != null) {
            if (oData.containsKey("DATA")) {
                Bundle oDataMessage = oData.getBundle("DATA");

                TextView oTitleLabel = (TextView) findViewById(R.id.notification_title);
                TextView oMessageLabel = (TextView) findViewById(R.id.notification_message);
                // getString returns null for a missing title or message, and TextView shows null
                // as empty text.
                oTitleLabel.setText(oDataMessage.getString("title"));
                oMessageLabel.setText(oDataMessage.getString("message"));
            }
        }
    }

    public void onBackPressed() {
        // A home-category intent with NEW_TASK opens the launcher; finish then removes this screen
        // so it does not stay on the back stack.
        Intent nextActivity = new Intent(Intent.ACTION_MAIN);
        nextActivity.addCategory(Intent.CATEGORY_HOME);
        nextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        nextActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(nextActivity);

        this.finish();
    }
}
