// Stand-in for Google Mobile Ads (not served here): every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** No native ad is ever delivered; the code sets no failure listener, so a load just ends. */
public class AdLoader {
    public void loadAd(AdRequest request) {}

    public static class Builder {
        public Builder(Context context, String adUnitId) {}
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public AdLoader build() { return new AdLoader(); }
    }
}
