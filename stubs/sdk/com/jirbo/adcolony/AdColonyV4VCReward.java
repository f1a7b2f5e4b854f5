// Stand-in for the AdColony video ad SDK (no ads are fetched or shown): the reward of a watched video.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
}
