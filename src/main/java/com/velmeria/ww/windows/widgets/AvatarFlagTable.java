/*
 * Shows one side of a game as an avatar followed by a flag, and draws small chat and surrender
 * markers over the avatar after normal table drawing. The constructor takes the avatar index and
 * flag from the game state for the given side, using picture 0 when the game is null. refresh then
 * works out from the game whether each marker shows. When a nation listener is given, clicking the
 * flag plays the select sound and reports the flag's current nation.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.games.GameState;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.scrollpanes.NationScrollPane;
import com.velmeria.ww.windows.widgets.flag.Flag;
import com.velmeria.ww.windows.widgets.flag.OverlayedFlag;

public class AvatarFlagTable extends Table {
	private static final String CHAT_INDICATOR = "chat_indicator";
	private static final String SURRENDER_INDICATOR = "surrender_flag";
	/**
	 * Zero marks the surrender marker size as not yet computed. The first table constructed sets
	 * width and height from the skin region scaled by the resolution factor, and later tables
	 * reuse them.
	 */
	private static float SURRENDER_INDICATOR_WIDTH = 0.0f;
	private static float SURRENDER_INDICATOR_HEIGHT;
	private static final float AVATAR_SIZE = Avatar.Size.SMALL.size;
	private static final float CHAT_INDICATOR_SIZE = WindowConstants.getScaled("chatIndicatorSize");
	private static final float CHAT_INDICATOR_OFFSET_X = WindowConstants.getScaled("chatIndicatorOffsetX");
	private static final float CHAT_INDICATOR_OFFSET_Y = WindowConstants.getScaled("chatIndicatorOffsetY");
	private static final float SURRENDER_INDICATOR_OFFSET_X = WindowConstants.getScaled("surrenderIndicatorOffsetX");
	private static final float SURRENDER_INDICATOR_OFFSET_Y = WindowConstants.getScaled("surrenderIndicatorOffsetY");

	private boolean mShowChat;
	private boolean mShowSurrender;
	private final Avatar mAvatar;
	private final OverlayedFlag mFlag;
	private final TextureRegion mChatIndicator;
	private final TextureRegion mSurrenderIndicator;
	/**
	 * The side this table shows, compared in refresh against the local side and the winner.
	 */
	private final int mSideIndex;

	public AvatarFlagTable(Skin skin, GameState game, Flag.Mode flagMode, int sideIndex, final NationScrollPane.NationListener nationListener) {
		setDefaults();
		mAvatar = new Avatar(game != null ? game.getAvatarIndex(sideIndex) : 0);
		mFlag = new OverlayedFlag(skin, flagMode, game, sideIndex);
		if (nationListener != null) {
			mFlag.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.playSelected();
					nationListener.onNationPicked(mFlag.getNation());
				}
			});
		}
		mChatIndicator = skin.getRegion(CHAT_INDICATOR);
		mSurrenderIndicator = skin.getRegion(SURRENDER_INDICATOR);
		if (0.0f == SURRENDER_INDICATOR_WIDTH) {
			SURRENDER_INDICATOR_WIDTH = mSurrenderIndicator.getRegionWidth() * ScreenScaling.resScale;
			SURRENDER_INDICATOR_HEIGHT = mSurrenderIndicator.getRegionHeight() * ScreenScaling.resScale;
		}
		mSideIndex = sideIndex;
		addAvatar();
		addFlag();
		refresh(game);
	}

	private final void setDefaults() {
		defaults().pad(0);
	}

	public final void setGameState(GameState gameState, int sideIndex) {
		mAvatar.setImage(gameState != null ? gameState.getAvatarIndex(sideIndex) : 0);
		mFlag.setGameState(gameState, sideIndex);
	}

	public final void setNation(Nation nation) {
		// Rebuilds the row from scratch so the flag can be left out; with a null nation only the
		// avatar remains.
		clearChildren();
		addAvatar();
		if (nation != null) {
			mFlag.update(nation, (int) LocalUser.get().getNations());
			add(mFlag);
		}
	}

	public final void setAvatar(int avatarIndex) {
		mAvatar.setImage(avatarIndex);
	}

	public final void refresh(GameState game) {
		mFlag.refresh();
		// The chat marker shows only for a side other than the local player's, while the game has
		// new chats. With no game, both markers are hidden.
		showChat(game != null && mSideIndex != game.getLocalSideIndex() && game.hasNewChats());
		// The surrender marker shows once game-over is visible in a surrendered game, on every
		// side except the winner's.
		showSurrender(game != null && game.gameOverVisible() && game.surrendered() && game.getWinnerIndex() != mSideIndex);
	}

	private final void addAvatar() {
		add(mAvatar).width(AVATAR_SIZE).height(AVATAR_SIZE).padRight(WindowConstants.pad * 0.5f);
	}

	private final void addFlag() {
		add(mFlag).width(Flag.Size.LARGE.width()).height(Flag.Size.LARGE.height());
	}

	public final void showChat(boolean show) {
		mShowChat = show;
	}

	public final void showSurrender(boolean show) {
		mShowSurrender = show;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Markers are drawn after the table so they sit on top of the avatar. Each is placed from
		// the avatar's center (table position plus the avatar's position in the table plus half
		// the avatar size), then shifted by its scaled offset. For example, an avatar at 10,4 in a
		// table at 100,200 with size 40 gives a center of 130,224 before the offsets.
		super.draw(batch, parentAlpha);
		if (mShowChat) {
			batch.draw(mChatIndicator,
					getX() + mAvatar.getX() + AVATAR_SIZE * 0.5f + CHAT_INDICATOR_OFFSET_X,
					getY() + mAvatar.getY() + AVATAR_SIZE * 0.5f + CHAT_INDICATOR_OFFSET_Y,
					CHAT_INDICATOR_SIZE, CHAT_INDICATOR_SIZE);
		}
		if (mShowSurrender) {
			batch.draw(mSurrenderIndicator,
					getX() + mAvatar.getX() + AVATAR_SIZE * 0.5f + SURRENDER_INDICATOR_OFFSET_X,
					getY() + mAvatar.getY() + AVATAR_SIZE * 0.5f + SURRENDER_INDICATOR_OFFSET_Y,
					SURRENDER_INDICATOR_WIDTH, SURRENDER_INDICATOR_HEIGHT);
		}
	}
}
