// Stand-in for the licensing library's Policy interface, for this build (not the real library).
package com.android.vending.licensing;

/** A licensing policy. Only the response kinds are needed here. */
public interface Policy {
    enum LicenseResponse {
        LICENSED,
        NOT_LICENSED,
        RETRY
    }
}
