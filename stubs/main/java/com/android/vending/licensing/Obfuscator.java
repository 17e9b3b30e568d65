// Stand-in for the licensing library's Obfuscator interface, for this build (not the real library).
package com.android.vending.licensing;

/** Marker type only: this build stores no license data, so nothing is obfuscated or decoded. */
public interface Obfuscator {
}
