// Stand-in for Google Mobile Ads (not served here): every load reports no fill.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message, domain;

    /**
     * The Mobile Ads class exposes these through getCode, getMessage and getDomain; this stub has
     * no getters.
     */
    public AdError(int code, String message, String domain) { this.code = code; this.message = message; this.domain = domain; }
}
