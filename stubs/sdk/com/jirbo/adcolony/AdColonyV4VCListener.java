// Stand-in for the AdColony video ad SDK (no ads are fetched or shown): told of each video reward.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
