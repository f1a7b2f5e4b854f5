// Stand-in for the AdColony video ad SDK (no ads are fetched or shown): a video-for-virtual-currency ad; show() starts it,
// rewards the V4VC listeners and finishes it, telling its own listener both.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private AdColonyAdListener mListener;

    /**
     * Shows no dialog here, unlike the real SDK.
     */
    public AdColonyV4VCAd withConfirmationDialog() {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog() {
        return this;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        if (mListener != null) {
            mListener.onAdColonyAdStarted(this);
        }
        AdColony.reward(new AdColonyV4VCReward());
        if (mListener != null) {
            mListener.onAdColonyAdAttemptFinished(this);
        }
    }
}
