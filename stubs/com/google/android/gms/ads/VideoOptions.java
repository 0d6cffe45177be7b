// Stand-in for Google Mobile Ads (not served here): every load reports no fill.
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        /**
         * The flag is ignored.
         */
        public Builder setStartMuted(boolean muted) { return this; }
        public VideoOptions build() { return new VideoOptions(); }
    }
}
