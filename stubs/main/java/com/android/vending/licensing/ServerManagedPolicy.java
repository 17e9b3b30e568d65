// Stand-in for the licensing library's ServerManagedPolicy, for this build (not the real library).
package com.android.vending.licensing;

import android.content.Context;

import java.util.UUID;

/** A policy that has only ever seen a refusal: last response NOT_LICENSED, and no user id. */
public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }

    /** Always null: no license response ever carries a user id here. */
    public UUID getUserId() {
        return null;
    }

    /** Always NOT_LICENSED. */
    public LicenseResponse getLastResponse() {
        return LicenseResponse.NOT_LICENSED;
    }
}
