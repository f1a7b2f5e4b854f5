// Stand-in for the AdColony video ad SDK (no ads are fetched or shown): told when an ad starts and finishes.
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
