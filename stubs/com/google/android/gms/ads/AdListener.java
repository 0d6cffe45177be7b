// Stand-in for Google Mobile Ads (not served here): every load reports no fill.
package com.google.android.gms.ads;

/**
 * Lacks onAdOpened and onAdClosed, which the Mobile Ads listener also offers.
 */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdImpression() {}
    public void onAdClicked() {}
}
