/*
 * Carries one chat line with its game id, the sender's player index and that player's user id.
 */
package com.velmeria.ww.games.chat;

import com.velmeria.ww.games.Game;

import java.util.UUID;

public class ChatMessage
{
	public UUID gameId;
	public int playerIndex;
	public UUID userId;
	public String message;

	public ChatMessage()
	{
	}

	public ChatMessage(Game game, boolean local, String chat)
	{
		gameId = game.id();
		// The local flag picks the game's local side, otherwise the opponent side.
		int i = local ? game.localSideIndex() : game.opponentSide().index;
		playerIndex = i;
		userId = game.getPlayer(i).userId;
		message = chat;
	}
}
