/*
 * Declares a private cap of one hundred chat messages.
 */
package com.velmeria.ww.games.chat;

public class ChatLog
{
	private static final int MAX_MESSAGES = 100;
}
