/*
 * Kinds of messenger message, decoded from integers by declaration position.
 */
package com.velmeria.ww.messenger;

public enum MessageType {
    UNKNOWN,
    NEW_GAME,
    NEW_TURN,
    CHAT,
    UPDATE,
    MESSAGE;

    /**
     * Out-of-range values such as -1 or 6 give null, while 2 gives NEW_TURN.
     */
    public static MessageType fromInt(final int val) {
        return val >= 0 && val < MessageType.values().length ? MessageType.values()[val] : null;
    }
}
