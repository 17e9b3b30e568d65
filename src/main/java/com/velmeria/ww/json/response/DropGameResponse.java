/*
 * Game reply plus an integer dropDenyReasonCode, keeping the game and vs fields.
 */
package com.velmeria.ww.json.response;

public class DropGameResponse extends GameResponse {

    public int dropDenyReasonCode;

    public DropGameResponse() {
    }
}
