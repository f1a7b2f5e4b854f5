// Stand-in for Google Play services: an instance ID whose token is made on this device
// once per sender and scope and then kept in the app's preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {
    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Ignores extras, while the real call fetches the token over the network.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        SharedPreferences prefs = mContext.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
        String key = authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
