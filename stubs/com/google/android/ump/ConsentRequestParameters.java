// Stand-in for the UMP consent library (not served here): every update and form load fails.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The flag is ignored.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
