// Stand-in for Google Mobile Ads (not served here): every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** No native ad is ever delivered: a load reports no fill to the builder's ad listener, if any. */
public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        // Always fails with No fill on the main looper instead of requesting an ad.
        new Handler(Looper.getMainLooper()).post(() -> { if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(3, "No fill", "com.google.android.gms.ads")); });
    }

    public static class Builder {
        private AdListener adListener;
        public Builder(Context context, String adUnitId) {}
        /**
         * The listener is dropped, so it is never called.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }
        public Builder withAdListener(AdListener listener) { adListener = listener; return this; }
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public AdLoader build() { return new AdLoader(adListener); }
    }
}
