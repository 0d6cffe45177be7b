// Stand-in for Google Mobile Ads (not served here): every load reports no fill.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A plain container that remembers its asset views. */
public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headline, body, callToAction, icon, price, starRating, store, advertiser;
    private NativeAd nativeAd;

    public NativeAdView(Context context) { super(context); }
    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView v) { mediaView = v; }
    public View getHeadlineView() { return headline; }
    public void setHeadlineView(View v) { headline = v; }
    public View getBodyView() { return body; }
    public void setBodyView(View v) { body = v; }
    public View getCallToActionView() { return callToAction; }
    public void setCallToActionView(View v) { callToAction = v; }
    public View getIconView() { return icon; }
    public void setIconView(View v) { icon = v; }
    public View getPriceView() { return price; }
    public void setPriceView(View v) { price = v; }
    public View getStarRatingView() { return starRating; }
    public void setStarRatingView(View v) { starRating = v; }
    public View getStoreView() { return store; }
    public void setStoreView(View v) { store = v; }
    public View getAdvertiserView() { return advertiser; }
    public void setAdvertiserView(View v) { advertiser = v; }
    public NativeAd getNativeAd() { return nativeAd; }
    /**
     * Only stores the ad; the Mobile Ads view also registers it for click and impression tracking
     * on the asset views.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
