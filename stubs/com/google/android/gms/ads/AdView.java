// Stand-in for Google Mobile Ads (not served here): every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** An empty banner slot: loadAd reports no fill to the listener set at that moment. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) { super(context); }

    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize size) { adSize = size; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }

    public void loadAd(AdRequest request) {
        // Never fetches a banner; it fails with No fill later, to whichever listener is set when
        // the post runs.
        new Handler(Looper.getMainLooper()).post(() -> { if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(3, "No fill", "com.google.android.gms.ads")); });
    }
}
