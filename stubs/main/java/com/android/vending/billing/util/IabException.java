// Stand-in for Google's in-app billing helper class IabException, for this build (not the real library).
package com.android.vending.billing.util;

/** Thrown by the stand-in store when a query cannot be answered (e.g. after dispose). */
public class IabException extends Exception {
    private static final long serialVersionUID = 1L;

    public IabException(String message) {
        super(message);
    }
}
