/*
 * Immutable value object for one received message: the constructor converts the numeric code to a
 * MessageType once, and the accessors return the stored fields unchanged, null game id or text
 * included.
 */
package com.velmeria.ww.messenger;

/**
 * One received game message, as the server relays what Messenger sends (send_game_message.php):
 * the message code, game id, turn and sub-turn, text and victory flag.
 */
public class GameMessage implements Message {

	private final MessageType mType;
	private final String mGameId;
	private final int mTurnNumber;
	private final int mSubTurnNumber;
	private final String mText;
	private final boolean mNewVictory;

	/**
	 * A code MessageType does not know gives UNKNOWN.
	 */
	public GameMessage(final int messageCode, final String gameId, final int turnNumber, final int subTurnNumber, final String text, final boolean newVictory) {
		final MessageType type = MessageType.fromInt(messageCode);
		// fromInt returns null for a code it does not know, as this check shows; falling back to
		// UNKNOWN keeps type() non-null for switches over it.
		mType = (type != null) ? type : MessageType.UNKNOWN;
		mGameId = gameId;
		mTurnNumber = turnNumber;
		mSubTurnNumber = subTurnNumber;
		mText = text;
		mNewVictory = newVictory;
	}

	@Override
	public MessageType type() { return mType; }

	@Override
	public String gameId() { return mGameId; }

	@Override
	public int turnNumber() { return mTurnNumber; }

	@Override
	public int subTurnNumber() { return mSubTurnNumber; }

	@Override
	public String textMessageContent() { return mText; }

	@Override
	public boolean newVictory() { return mNewVictory; }
}
