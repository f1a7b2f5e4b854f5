// Stand-in for the AdColony video ad SDK (no ads are fetched or shown): told when a zone's video availability changes.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
