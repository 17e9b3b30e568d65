/*
 * Reply holding an array of chat messages plus the base status fields.
 */
package com.velmeria.ww.json.response;

import com.velmeria.ww.games.chat.ChatMessage;

public class GameChatsResponse extends Response {

    public ChatMessage[] messages;
}
