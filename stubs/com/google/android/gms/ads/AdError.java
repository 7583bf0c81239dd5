// Stand-in for the Mobile Ads SDK's AdError (no ad is ever served here): a code, message and domain.
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;
    private final String mDomain;

    public AdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDomain() {
        return mDomain;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + mCode + ", \"Message\": \"" + mMessage + "\", \"Domain\": \"" + mDomain + "\" }";
    }
}
