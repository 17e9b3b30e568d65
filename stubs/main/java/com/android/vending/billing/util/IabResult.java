// Stand-in for Google's in-app billing helper class IabResult, for this build (not the real library).
package com.android.vending.billing.util;

/** The outcome of a stand-in store operation: a response code (0 = OK) and a message. */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

    public int getResponse() { return mResponse; }

    public String getMessage() { return mMessage; }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
