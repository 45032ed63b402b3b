// Stand-in for the Google Mobile Ads API: why a load failed (an AdRequest.ERROR_CODE_*).
package com.google.android.gms.ads;

public class LoadAdError {
    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return mCode + ": " + mMessage;
    }
}
