/*
 * Declares no members, so a class can implement it without adding any methods.
 */
package com.velmeria.ww.gameplay;

public interface GamePlayActor {
}
