/*
 * Lets the player pick an opponent for a new game in one of three ways: search by username,
 * request a random match, or tap a recently played user. Searches run as a UserSearchTask through
 * the TaskScreen task machinery. When one finishes, onTaskComplete removes the wait cursor and
 * passes the result to processSearchResult according to the search type. A picked user is written
 * into this screen's PlayGameParams, checked against the historic scenario's nations, and then
 * confirmed in a dialog. A YES on CONFIRM_LAUNCH_GAME hands the params to the screen listener.
 */
package com.velmeria.ww.screens.creategame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.screens.ScreenId;
import com.velmeria.ww.screens.ScreenListener;
import com.velmeria.ww.screens.TaskScreen;
import com.velmeria.ww.screens.creategame.usersearch.SearchType;
import com.velmeria.ww.screens.creategame.usersearch.UserSearchResult;
import com.velmeria.ww.screens.creategame.usersearch.UserSearchTask;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.view.GeneralView;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.SearchTextField;
import com.velmeria.ww.windows.widgets.TitledScreenHeader;
import com.velmeria.ww.windows.widgets.WaitCursor;
import com.velmeria.ww.windows.widgets.rows.RecentOpponentRow;
import com.velmeria.ww.xml.XML;

import org.w3c.dom.Element;

public class PickOpponentScreen extends TaskScreen {
	private static final String LABEL_STYLE						= "patriusLargeWhite";
	private static final String LABEL_STYLE_ROW_USERNAME		= "patriusLargeBlack";
	private static final String LABEL_STYLE_ROW_INFO			= "patriusMediumBlack";

	private static final String STRING_SEARCH_BUTTON			= "search";
	private static final String STRING_SAME_AS_LOCAL			= "pick_opponent_screen_username_same_as_local";
	private static final String STRING_USERNAME_NOT_FOUND	= "pick_opponent_screen_username_not_found";

	private static final String STRING_RECENTS_TITLE		= "pick_opponent_screen_recents_title";
	private static final String STRING_RECENTS_SUBTITLE	= "pick_opponent_screen_recents_subtitle";

	private static final String STRING_SEARCH_TITLE			= "pick_opponent_screen_search_title";
	private static final String STRING_SEARCH_SUBTITLE	= "pick_opponent_screen_search_subtitle";

	private static final String STRING_RANDOM_TITLE			= "pick_opponent_screen_random_title";
	private static final String STRING_RANDOM_SUB_TITLE	= "pick_opponent_screen_random_subtitle";
	private static final String STRING_RANDOM_BUTTON		= "pick_opponent_screen_random_button";

	private static final String STRING_KEY_CONFIRM_FROM_MATCH_TITLE	= "createGameConfirmFromMatchTitle";
	private static final String STRING_KEY_CONFIRM_FROM_MATCH_MESSAGE	= "createGameConfirmFromMatchMessage";
	private static final String STRING_KEY_CONFIRM_FROM_RECENT_TITLE	= "createGameConfirmFromRecentTitle";
	private static final String STRING_KEY_CONFIRM_FROM_RECENT_MESSAGE	= "createGameConfirmFromRecentMessage";
	private static final String STRING_KEY_CONFIRM_FROM_SEARCH_TITLE	= "createGameConfirmFromSearchTitle";
	private static final String STRING_KEY_CONFIRM_FROM_SEARCH_MESSAGE	= "createGameConfirmFromSearchMessage";

	/**
	 * Minimum number of seconds, counted by mLastSync, between pull-to-refresh searches of the
	 * recents list.
	 */
	private static final float SEARCH_INTERVAL	= 1.0f;

	/**
	 * Params object built from the caller's params. onUserPicked writes the opponent here, and
	 * this object is what onScreenDone receives.
	 */
	final PlayGameParams				mPlayGameParams;

	SearchTextField							mUsername;
	WaitCursor								mWaitCursor;
	Table										mWaitCursorWrapper;
	Table										mRecents;
	float										mRowHeight;
	/**
	 * Search in flight. It is set in runSearch and cleared in onTaskComplete, and username
	 * searches are ignored while it is non-null.
	 */
	UserSearchTask							mSearch;
	/**
	 * Seconds since the last search finished or a drag refresh started. It grows in render and is
	 * compared with SEARCH_INTERVAL.
	 */
	float										mLastSync;

	public PickOpponentScreen(ScreenId screenId, ScreenListener screenListener, final PlayGameParams playGameParams) {
		super(screenId, true, screenListener, "background_screens");
		mPlayGameParams = new PlayGameParams(playGameParams);
		// Building the layout in the constructor also starts the first recent-opponents search, so
		// the list begins loading as soon as the screen exists.
		create();
	} /* PickOpponentScreen() */


	protected void create() {
		float scale			= ScreenScaling.resScale;
		float pad			= WindowConstants.getScaled("pad");
		float padLarge		= pad * 2.0f;
		float padSmall		= pad * 0.5f;
		float buttonHeight	= WindowConstants.getScaled("generalButtonHeight");
		Skin skin			= mSkin;
		Element layout		= openLayout("pick_opponent_screen");
		Table body			= mBody;
		
		body.defaults().pad(pad);
		
		// Layout value scaled by resolution. For example, rowHeight 60 at resScale 1.5 gives 90.
		mRowHeight = XML.aFloat(layout, "rowHeight") * scale;

		//	Add the search row...
		GeneralView view = new GeneralView(mSkin, Strings.get(STRING_SEARCH_TITLE), Strings.get(STRING_SEARCH_SUBTITLE), null);
		view.getBody().defaults().pad(padSmall, pad, padLarge, pad);
		mUsername = new SearchTextField(skin);
		view.getBody().add(mUsername);
		TextButton button = new TextButton(Strings.get(STRING_SEARCH_BUTTON).toUpperCase(), skin, "generalButtonLight");
		view.getBody().add(button).height(buttonHeight);
		button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				playSelectSound();
				onSearchByUsername();
			}
		});
		body.add(view).expandX().fillX();
		body.row();

		//	Add the random row...
		view = new GeneralView(mSkin, Strings.get(STRING_RANDOM_TITLE), Strings.get(STRING_RANDOM_SUB_TITLE), null);
		view.getBody().defaults().pad(padSmall, pad, padLarge, pad);
		button = new TextButton(Strings.get(STRING_RANDOM_BUTTON).toUpperCase(), skin, "generalButtonLight");
		view.getBody().add(button).height(buttonHeight);
		body.add(view).expandX().fillX();
		body.row();
		button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				playSelectSound();
				// A null user stands for a random match. validateOpponent lets null through, and
				// confirmGame picks the match wording for it.
				onUserPicked(null, false);				
			}
		});

		mWaitCursor = new WaitCursor(mSkin);
		
		view = new GeneralView(mSkin, Strings.get(STRING_RECENTS_TITLE), Strings.get(STRING_RECENTS_SUBTITLE), null);
		view.getBody().defaults().pad(0.0f);
		view.getBody().top();

		mRecents = new Table();
		mRecents.top();
		
		// Scroll content. During a search it holds the wait cursor stacked above mRecents;
		// afterwards it holds only mRecents.
		mWaitCursorWrapper = new Table();
		mWaitCursorWrapper.defaults().top().expand().fillX();

		ScrollPane scrollPane = new ScrollPane(mWaitCursorWrapper, mSkin);
		// Disables horizontal scrolling and keeps vertical scrolling.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setFadeScrollBars(true);

		view.getBody().add(scrollPane).top().expand().fill();

		body.add(view).top().expand().fill().padBottom(0.0f);

		// A capture listener on the whole view sees drags before the scroll pane handles them,
		// which makes pull-to-refresh possible.
		view.addCaptureListener(new DragListener() {
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				final float MIN_DELTA = 0.0f;
				// Continue only when the content cannot scroll (maxY 0) or is already scrolled to
				// the top, so the pull acts as a refresh gesture.
				if (!(scrollPane.getMaxY() == 0.0f || scrollPane.getScrollPercentY() == 0.0f)) return;
				if (hasTask()) return;
				if (mLastSync < PickOpponentScreen.SEARCH_INTERVAL) return;
				// Stage y grows upward, so dragging the finger down gives a negative delta. For
				// example, touch-down at 300 and a drag to 290 gives -10, which is below -0 and
				// triggers a refresh.
				float delta = y - getTouchDownY();
				if (delta < -MIN_DELTA) {
					// Resetting the timer here, and the hasTask check above, stop later drag
					// events in the same gesture from starting more searches.
					mLastSync = 0.0f;
					runSearch(SearchType.RECENT, "");
				}
			}
		});

		runSearch(SearchType.RECENT, "");
	} /* create() */


	private final void runSearch(final SearchType type, final String name) {
		// Rebuilds the scroll content so the wait cursor sits above the current rows while the
		// search runs.
		mWaitCursorWrapper.clearChildren();
		mWaitCursorWrapper.add(mWaitCursor).padTop(WindowConstants.pad).row();
		mWaitCursorWrapper.add(mRecents).expand().top();
		// mSearch must be set before runTask because onTaskComplete reads its type.
		mSearch = new UserSearchTask(type, name);
		runTask(mSearch);
	} /* runSearch() */


	@Override
	protected ScreenHeader createHeader() {
		return new TitledScreenHeader(Strings.get("screen_title_pick_opponent"), mSkin, this);
	} /* createHeader() */


	public final void refreshRecentOpponents(final User[] users) {
		// Old rows are replaced on each refresh. An empty array leaves the list blank.
		mRecents.clearChildren();
		for (User user : users) {
			RecentOpponentRow row = new RecentOpponentRow(mSkin, user);
			mRecents.add(row).expand().fillX().top().row();
			row.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					playSelectSound();
					// Picks from the recents list use the recent-opponent confirmation wording,
					// not the search wording.
					onUserPicked(user, false);
				}
			});
		}
	}


	private final void onSearchByUsername() {
		String username = mUsername.getText().trim();
		// Input that is empty or only whitespace is ignored.
		if (username.length() <= 0) return;
		// Clicks made while any search is pending, including a recents refresh, do nothing.
		if (mSearch == null) {
			// Case-insensitive, so "Bob" matches a local user "bob". The user is refused locally
			// without a search.
			if (username.compareToIgnoreCase(LocalUser.get().userName) == 0) {
				messageBox(Strings.get("sorry"), Strings.get(STRING_SAME_AS_LOCAL));
			} else {
				runSearch(SearchType.USERNAME, username);
			}
		}
	} /* onSearchByUsername() */


	private final void processSearchResult(final SearchType type, final UserSearchResult result) {
		String sorry;
		String message;
		switch (type) {
		default:
			break;

		case RECENT:
			refreshRecentOpponents(result.users);
			break;

		case USERNAME:
			// A null or empty result shows a not-found message built from the field's untrimmed
			// text.
			if (result.users == null || result.users.length <= 0) {
				sorry		= Strings.get("sorry").toUpperCase();
				message	= String.format(Strings.get(STRING_USERNAME_NOT_FOUND), mUsername.getText()).toUpperCase();
				messageBox(sorry, message);
			} else {
				// Only the first matching user is used.
				onUserPicked(result.users[0], true);
			}
			break;			
		}
	} /* processSearchResult() */


	private final void onUserPicked(final User user, final boolean fromSearch) {
		// The opponent is stored before validation, and a failed check returns without showing the
		// confirmation.
		mPlayGameParams.opponent = user;
		if (!validateOpponent(user)) return;
		confirmGame(user, fromSearch);
	} /* onUserPicked() */


	private final boolean validateOpponent(final User user) {
		boolean result = true;
		// Random picks (null) and non-historic games always pass. For historic games,
		// localSideIndex -1 accepts a pairing in either order, while 0 or 1 requires the opponent
		// to own the other side's nation. Any other index leaves valid false.
		if (user != null && mPlayGameParams.historic()) {
			Scenario scenario		= mPlayGameParams.scenario;
			boolean valid			= false;
			switch (mPlayGameParams.localSideIndex) {
			case -1:
				valid =
					(LocalUser.get().hasNation(scenario.nation(0)) && user.hasNation(scenario.nation(1))) ||
					(LocalUser.get().hasNation(scenario.nation(1)) && user.hasNation(scenario.nation(0)));
				break;
				
			case 0:
				valid = user.hasNation(scenario.nation(1));
				break;
				
			case 1:
				valid = user.hasNation(scenario.nation(0));
				break;
			}
			
			if (!valid) {
				// either is true when the user owns neither nation. Otherwise the message names
				// the nation they lack. For example, with localSideIndex 0 and a user owning only
				// nation(0), the check fails and the message names nation(1).
				boolean either = (!user.hasNation(scenario.nation(0)) && !user.hasNation(scenario.nation(1)));
				Nation nation = null;
				if (!either) {
					nation =
						(user.hasNation(scenario.nation(0)))
						? scenario.nation(1)
						: scenario.nation(0);
				}
				String message;
				if (either) {
					message = String.format(Strings.get("create_game_screen_invalid_historic_opponent_message_either"), user.userName);
				} else {
					message = String.format(Strings.get("create_game_screen_invalid_historic_opponent_message_specific"), user.userName, nation.getName());
				}
				messageBox(Strings.get("create_game_screen_invalid_historic_opponent_title"), message);
				result = false;
			}
		}

		return result;
	} /* validateOpponent() */


	private final void confirmGame(final User user, final boolean fromSearch) {
		String title;
		String message;
		
		if (user == null) {
			title		= Strings.get(STRING_KEY_CONFIRM_FROM_MATCH_TITLE);
			message	= Strings.get(STRING_KEY_CONFIRM_FROM_MATCH_MESSAGE);
		} else if (fromSearch) {
			title		= Strings.get(STRING_KEY_CONFIRM_FROM_SEARCH_TITLE);
			message	= String.format(Strings.get(STRING_KEY_CONFIRM_FROM_SEARCH_MESSAGE), user.userName);
		} else {
			title		= Strings.get(STRING_KEY_CONFIRM_FROM_RECENT_TITLE);
			message	= String.format(Strings.get(STRING_KEY_CONFIRM_FROM_RECENT_MESSAGE), user.userName);
		}
		// The player's answer arrives in onDialogDone with this dialog id.
		confirm(title, message, DialogId.CONFIRM_LAUNCH_GAME, null);
	} /* confirmGame() */


	@Override
	protected void onTaskComplete(TaskResult result) {
		// Removes the wait cursor and leaves only the recents rows.
		mWaitCursorWrapper.clearChildren();
		mWaitCursorWrapper.add(mRecents);
		// Restarts the throttle so a drag refresh must wait SEARCH_INTERVAL after any completion.
		mLastSync = 0.0f;
		if (result.isSuccess()) {
			// The type is read before mSearch is cleared. The cast treats every successful result
			// as a UserSearchResult.
			SearchType type = mSearch.getType();
			mSearch = null;
			processSearchResult(type, (UserSearchResult)result);
		} else {
			mSearch = null;
		}
	}


	@Override
	public void onDialogDone(DialogId dialogId, DialogResult result, Object returnObject) {
		// Only YES acts; any other answer leaves the player on this screen to pick again.
		if (result == AbstractDialog.StandardDialogResult.YES) {
			switch (dialogId) {
			default:
				break;

			case CONFIRM_LAUNCH_GAME:
				// The params carry the picked opponent, or null for a random match.
				mScreenListener.onScreenDone(this, mPlayGameParams);
				break;
			}
		}
	}


	@Override
	public void render(float delta) {
		super.render(delta);
		mStage.act(delta);
		mStage.draw();

		// Adds the frame time in seconds, which the drag listener compares with SEARCH_INTERVAL.
		mLastSync += Gdx.graphics.getDeltaTime();
	} /* render() */

} /* class PickOpponentScreen */
