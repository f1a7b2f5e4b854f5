// Stand-in for the AdColony video ad SDK (no ads are fetched or shown): configure() starts a session whose only
// listeners are the ones added after it; a video is always available and a shown V4VC video rewards at once.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;

public class AdColony {
    private static final ArrayList<AdColonyAdAvailabilityListener> sAvailabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
    private static final ArrayList<AdColonyV4VCListener> sV4VCListeners = new ArrayList<AdColonyV4VCListener>();
    private static String sZoneId;

    public static void setCustomID(String customId) {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        sZoneId = zoneIds.length > 0 ? zoneIds[0] : null;
        sAvailabilityListeners.clear();
        sV4VCListeners.clear();
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        sAvailabilityListeners.add(listener);
        // Calls back at once with available=true, while the real SDK reports availability as
        // videos load.
        listener.onAdColonyAdAvailabilityChange(true, sZoneId);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        sV4VCListeners.add(listener);
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        sAvailabilityListeners.remove(listener);
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        sV4VCListeners.remove(listener);
    }

    public static void resume(Activity activity) {
    }

    static void reward(AdColonyV4VCReward reward) {
        for (AdColonyV4VCListener listener : new ArrayList<AdColonyV4VCListener>(sV4VCListeners)) {
            listener.onAdColonyV4VCReward(reward);
        }
    }
}
