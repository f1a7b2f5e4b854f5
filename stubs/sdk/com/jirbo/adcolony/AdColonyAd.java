// Stand-in for the AdColony video ad SDK (no ads are fetched or shown): one ad.
package com.jirbo.adcolony;

public class AdColonyAd {
}
