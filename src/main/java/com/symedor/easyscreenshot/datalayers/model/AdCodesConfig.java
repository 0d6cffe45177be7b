/*
 * Holds switches that decide where each ad format may show, and the unit codes used to request
 * them; all fields are public and mutable.
 */
package com.symedor.easyscreenshot.datalayers.model;

/**
 * Ad switches and unit codes from the remote config key "EASY_SCREENSHOT_ADS_PRODUCTION". A new
 * instance (no config) shows no ad formats.
 */
public class AdCodesConfig {
    public boolean showRectBannerInMainScreen;
    public boolean showSplashBanner;
    public boolean showSplashAppOpen;
    public boolean showNativeInInfoScreen;
    public boolean showRectBannerInInfoScreen;
    public boolean showSmartBannerInInfoScreen;
    public boolean showRectBannerInScreenRecord;
    public boolean showNativeInScreenShot;
    /**
     * Codes start empty rather than null, so reading one gives null only if it was set to null.
     */
    public String splashBannerAdCode = "";
    public String splashInterstitialAdCode = "";
    public String splashAppOpenAdCode = "";
    public String infoScreenNativeAdCode = "";
    public String infoScreenRectBannerAdCode = "";
    public String infoScreenSmartBannerAdCode = "";
}
