/*
 * Fetches the push token on the IntentService's own worker thread, where the blocking getToken
 * call can run. It stores the token in MainActivity.gcm_token_id and then starts UpdateGCMId.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    // Gets this device's push token and hands it to the cafe server.
    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        // The static field is written before UpdateGCMId is started on the next line.
        MainActivity.gcm_token_id = instanceID.getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        Log.d("RegIntentService", "GCM Registration Token: " + MainActivity.gcm_token_id);
        new UpdateGCMId().execute("");
    }
}
