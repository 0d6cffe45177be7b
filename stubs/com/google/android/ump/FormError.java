// Stand-in for the UMP consent library (not served here): every update and form load fails.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    /**
     * No getErrorCode or getMessage here, unlike UMP's FormError.
     */
    public FormError(int errorCode, String message) { this.errorCode = errorCode; this.message = message; }
}
