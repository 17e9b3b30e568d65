/*
 * Posts one chat message to games/put_chat.php; the message object is serialized as a nested field
 * named message.
 */
package com.velmeria.ww.json.request;

import com.velmeria.ww.games.chat.ChatMessage;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class PutChatRequest extends Request {

    public final ChatMessage message;

    public PutChatRequest(ChatMessage message) {
        super();
        this.message = message;
    }

    @Override
    @JsonIgnore
    public String getPage() {
        return "games/put_chat.php";
    }
}
