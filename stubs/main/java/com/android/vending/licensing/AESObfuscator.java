// Stand-in for the licensing library's AESObfuscator, for this build (not the real library).
package com.android.vending.licensing;

/** Takes the usual arguments and keeps nothing: it encodes and decodes nothing. */
public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
