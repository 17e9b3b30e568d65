/*
 * Builds a row summarising a recent opponent from a user and its recentOpponentGameInfo. The
 * constructor calls three builders in turn, and each appends one cell to the inherited body, so
 * the call order fixes the columns from left to right: avatar with username and rank, then the
 * stats and last-game panel, then the owned nations' flags in rows of four. Spacing derives from
 * the scaled pad value.
 */
package com.velmeria.ww.windows.widgets.rows;

import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.windows.widgets.flag.Flag;

public class RecentOpponentRow extends AbstractRow
{
	private static final String ROW_STYLE = "opponentRow";
	private static final String AVATAR_BACKGROUND = "recent_opponent_avatar_background";
	private static final String INFO_SEPARATOR_BACKGROUND = "row_separator";

	private static final String LABEL_STYLE_USERNAME = "username";
	private static final String LABEL_STYLE_HEADER = "recentOpponentRowHeader";
	private static final String LABEL_STYLE_WIN_LOSS_TITLE = "recentOpponentsWinsLossesTitle";
	private static final String LABEL_STYLE_WIN_LOSS_VALUE = "recentOpponentsWinsLossesValue";
	private static final String LABEL_STYLE_INFO_NAME = "recentOpponentRowGameName";

	private static final String STRING_KEY_STATS_HEADER = "recent_opponent_row_stats_header";
	private static final String STRING_WINS_TITLE = "recent_opponent_row_wins_title";
	private static final String STRING_LOSSES_TITLE = "recent_opponent_row_losses_title";
	private static final String STRING_KEY_LAST_GAME_HEADER = "recent_opponent_row_last_game_header";

	public static final float HEIGHT = WindowConstants.getScaled("recentOpponentRowHeight");
	private static final float AVATAR_SIZE = com.velmeria.ww.windows.widgets.Avatar.Size.MEDIUM.size;

	private static final float pad = WindowConstants.getScaled("pad");
	private final static float halfPad = pad * 0.5f;
	/**
	 * A quarter pad, used for the gaps around each flag.
	 */
	private final static float qPad = pad * 0.25f;



	public RecentOpponentRow(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, com.velmeria.ww.users.User user)
	{
		super(skin, ROW_STYLE);

		buildAvatar(skin, user);
		buildInfo(skin, user);
		buildNations(skin, user);
	}



	/**
	 * Stacks the avatar over the username and a trophy-style rank label. The avatar sits on a
	 * background table sized to the background region's pixel size times resScale, so the
	 * background keeps its proportions and the medium-size avatar is centred within it.
	 */
	private final void buildAvatar(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, com.velmeria.ww.users.User user)
	{
		final com.badlogic.gdx.scenes.scene2d.ui.Table table = new com.badlogic.gdx.scenes.scene2d.ui.Table(skin);
		mBody.add(table);

		final float scale = ScreenScaling.resScale;

		// Avatar background
		final com.badlogic.gdx.scenes.scene2d.ui.Table avatarTable = new com.badlogic.gdx.scenes.scene2d.ui.Table(skin);
		final com.badlogic.gdx.graphics.g2d.TextureRegion avatarBackgroundRegion = skin.getRegion(AVATAR_BACKGROUND);
		avatarTable.setBackground(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(avatarBackgroundRegion));
		// row() ends the line, so the username and rank that follow stack beneath the avatar.
		table.add(avatarTable).width(avatarBackgroundRegion.getRegionWidth() * scale).height(avatarBackgroundRegion.getRegionHeight() * scale).row();

		// Avatar
		final com.velmeria.ww.windows.widgets.Avatar avatar = new com.velmeria.ww.windows.widgets.Avatar(user);
		avatarTable.add(avatar).width(AVATAR_SIZE).height(AVATAR_SIZE).row();

		// Username
		final com.badlogic.gdx.scenes.scene2d.ui.Label username = new com.badlogic.gdx.scenes.scene2d.ui.Label(user.userName, skin, LABEL_STYLE_USERNAME);
		table.add(username).row();

		// Rank
		final com.velmeria.ww.windows.widgets.RankLabel rank = new com.velmeria.ww.windows.widgets.RankLabel(skin, com.velmeria.ww.windows.widgets.RankLabel.Usage.TROPHY, user.recentOpponentGameInfo.rank);
		table.add(rank).padTop(pad);
	}

	/**
	 * Builds the middle column: a stats block pinned to the top and a last-game block pinned to
	 * the bottom, both expanding vertically so they split the row height between them.
	 */
	private final void buildInfo(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, com.velmeria.ww.users.User user)
	{
		final float spad = pad * 0.25f;

		final com.badlogic.gdx.scenes.scene2d.ui.Table table = new com.badlogic.gdx.scenes.scene2d.ui.Table(skin);
		table.defaults().pad(0f);
		// This is the only body column that expands horizontally, so it absorbs the spare width
		// and pushes the flag column to the right edge.
		mBody.add(table)
			.expandX().expandY().fillY()
			.padLeft(0f).padRight(0f);

		final com.velmeria.ww.users.RecentOpponentGameInfo info = user.recentOpponentGameInfo;

		// Stats section
		final com.badlogic.gdx.scenes.scene2d.ui.Table statsTable = new com.badlogic.gdx.scenes.scene2d.ui.Table(); {
			// Stats header
			statsTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Label(com.velmeria.ww.strings.Strings.get(STRING_KEY_STATS_HEADER), skin, LABEL_STYLE_HEADER))
				.expandX().left().row();

			// Separator
			statsTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Image(skin, INFO_SEPARATOR_BACKGROUND))
				.expandX().fillX().padTop(spad).padBottom(spad).row();

			// Wins/losses
			final com.badlogic.gdx.scenes.scene2d.ui.Table winsTable = new com.badlogic.gdx.scenes.scene2d.ui.Table(); {
				winsTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Label(com.velmeria.ww.strings.Strings.get(STRING_WINS_TITLE), skin, LABEL_STYLE_WIN_LOSS_TITLE));
				// Wins and losses sit on one line as title, value, title, value, each after the
				// first separated by a pad.
				winsTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Label(String.valueOf(info.wins), skin, LABEL_STYLE_WIN_LOSS_VALUE)).padLeft(pad);

				winsTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Label(com.velmeria.ww.strings.Strings.get(STRING_LOSSES_TITLE), skin, LABEL_STYLE_WIN_LOSS_TITLE)).padLeft(pad);
				winsTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Label(String.valueOf(info.losses), skin, LABEL_STYLE_WIN_LOSS_VALUE)).padLeft(pad);
			}
			statsTable.add(winsTable).expandX().left();
		}
		table.add(statsTable).expandX().fillX().expandY().left().top().row();

		// Last game section
		final com.badlogic.gdx.scenes.scene2d.ui.Table lastGameTable = new com.badlogic.gdx.scenes.scene2d.ui.Table(); {
			// Last game header
			lastGameTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Label(com.velmeria.ww.strings.Strings.get(STRING_KEY_LAST_GAME_HEADER), skin, LABEL_STYLE_HEADER))
				.expandX().left().row();

			// Separator
			lastGameTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Image(skin, INFO_SEPARATOR_BACKGROUND))
				.expandX().fillX().padTop(spad).padBottom(spad).row();

			// Game name and elapsed time
			final com.badlogic.gdx.scenes.scene2d.ui.Table lastGameDataTable = new com.badlogic.gdx.scenes.scene2d.ui.Table(); {
				// Game name
				lastGameDataTable.add(new com.badlogic.gdx.scenes.scene2d.ui.Label(info.name.toUpperCase(), skin, LABEL_STYLE_INFO_NAME));

				// Elapsed time
				lastGameDataTable.add(new com.velmeria.ww.windows.widgets.ElapsedTime(skin, info.date)).padLeft(pad);
			}
			lastGameTable.add(lastGameDataTable);
		}
		table.add(lastGameTable).expandX().fillX().expandY().bottom().left();
	}

	/**
	 * Lays out a flag for each nation the user owns, four per row, under a header. Flags are 60 by
	 * 40 units scaled by resScale.
	 */
	private final void buildNations(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, com.velmeria.ww.users.User user)
	{
		final com.badlogic.gdx.scenes.scene2d.ui.Table table = new com.badlogic.gdx.scenes.scene2d.ui.Table(skin);
		table.defaults().pad(0f);
		mBody.add(table).top();

		final float scale = ScreenScaling.resScale;
		final float FLAG_WIDTH = 60f * scale;
		final float FLAG_HEIGHT = 40f * scale;

		// Fixed width for the flag area: four flags plus three pads. At scale 1 with pad 10 that
		// is 4*60 + 30 = 270, while a full row uses 240 plus three inner gaps of two quarter pads
		// (15), so the left-aligned flags leave 15 units spare on the right.
		final float WIDTH = 4f * FLAG_WIDTH + 3f * pad;

		// Header
		final com.badlogic.gdx.scenes.scene2d.ui.Label lbl = new com.badlogic.gdx.scenes.scene2d.ui.Label(com.velmeria.ww.strings.Strings.get("nations_owned").toUpperCase(), skin, LABEL_STYLE_HEADER);
		table.add(lbl).pad(0f).left();
		table.row();

		// Flags
		final com.badlogic.gdx.scenes.scene2d.ui.Table flagTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
		flagTable.defaults().padTop(qPad).padBottom(qPad);
		table.add(flagTable).pad(0f).width(WIDTH).top().left();

		int flagCount = 0;
		com.badlogic.gdx.scenes.scene2d.ui.Table flagRow = null;
		final DB db = DB.getInstance();
		// Nations are walked in database index order, so flags appear in that order; ones
		// reporting isOpen and ones the user does not hold are skipped.
		for (int nationCount=db.getNationCount(), i=0; i<nationCount; ++i)
		{
			final Nation nation = db.getNation(i);
			if (nation.isOpen()) continue;
			if (!user.hasNation(nation)) continue;

			// flagCount starts at 0, so the first shown flag always creates flagRow before it is
			// used. A new row table starts at every fourth flag and the count is reset, so it only
			// runs 0 to 3; e.g. the fifth flag sees 4, opens a row and becomes position 0.
			if (flagCount % 4 == 0)
			{
				flagRow = new com.badlogic.gdx.scenes.scene2d.ui.Table();
				flagTable.add(flagRow).top().left().expandX();
				flagTable.row();

				flagCount=0;
			}

			final Flag flag = new Flag(nation);
			// The first flag in a row gets no left pad and the fourth no right pad, so adjacent
			// flags are separated by two quarter pads, half a pad in all.
			flagRow.add(flag)
				.width(FLAG_WIDTH).left()
				.height(FLAG_HEIGHT)
				.padLeft(flagCount==0 ? 0f : qPad)
				.padRight(flagCount==3 ? 0f : qPad);

			++flagCount;
		}
	}

	private final String getDateString(long val)
	{
		final long days = ((System.currentTimeMillis()/1000L) - val)/(3600L*24L);
		return (days == 0)
			? com.velmeria.ww.strings.Strings.get("date_diff_today").toUpperCase()
			: (days == 1)
				? String.format("1 %s", com.velmeria.ww.strings.Strings.get("date_diff_days_ago_singular").toUpperCase())
				: String.format("%d %s", days, com.velmeria.ww.strings.Strings.get("date_diff_days_ago_plural").toUpperCase());
	}
}
