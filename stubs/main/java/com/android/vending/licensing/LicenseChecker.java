// Stand-in for the licensing library's LicenseChecker, for this build (not the real library).
package com.android.vending.licensing;

import android.content.Context;

/**
 * A license checker that always refuses: checkAccess calls dontAllow() at once, on the calling
 * thread. No key, policy or setting changes that.
 */
public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }
}
