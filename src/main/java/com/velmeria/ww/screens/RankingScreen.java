/*
 * Shows the local user's score at the top and up to MAX_ROWS ranked scores below, both loaded by a
 * RankingsTask. The constructor sets the shared column widths if needed, adds a row of column
 * headers, and stacks the rankings view under a wait cursor. It then hides the rankings view and
 * calls fetch(0, true). When the task finishes, onTaskComplete removes the cursor and shows the
 * view. On success it fills both views. On failure the view is shown without new data.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.rankings.RankingsTask;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.rankings.UserScore;
import com.velmeria.ww.windows.view.UserScoreView;
import com.velmeria.ww.windows.widgets.RankLabel;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.TitledScreenHeader;
import com.velmeria.ww.windows.widgets.WaitCursor;

/**
 * Displays rankings
 */
public class RankingScreen extends TaskScreen {

    /**
     * Read from the server constants when the class initializes. It caps the rows asked for in
     * each fetch and is substituted into the rankings title.
     */
    public static final int MAX_ROWS = GameApp.get().getServerConstants().rankingsMaxRows;

    /**
     * Half the standard pad, applied left and right of each body cell.
     */
    private static final float H_PAD = WindowConstants.pad * 0.5f;

    private static final String CONSTANTS_SECTION = "RankingScreen";

    private static final String STRING_KEY_TITLE = "screen_title_rankings";

    private static final String STRING_KEY_SCORES_TITLE = "rankingScreenScoresViewTitle";
    private static final String STRING_KEY_LOCAL_SCORE_TITLE = "rankingScreenLocalScoreViewTitle";

    private static final String LABEL_STYLE_COL = "rankingsHeaders";
    private static final String LABEL_STYLE_COL_SCORE = "rankingsHeadersScore";

    private static final String STRING_KEY_COL_TROPHY = "rankingsScreenColTrophy";
    private static final String STRING_KEY_COL_SCORE = "rankingsScreenColScore";
    private static final String STRING_KEY_COL_RANK = "rankingsScreenColRank";

    final WaitCursor waitCursor;

    final UserScoreView localScoreView;

    final UserScoreView rankingsView;

    /**
     * The widths live on enum constants, so they are shared by every RankingScreen. They start at
     * 0 until initColWidths sets them.
     */
    public enum ColWidth {
        RANK, SCORE, TROPHY;

        public float width;
    }

    public RankingScreen(final ScreenId screenId, final ScreenListener screenListener) {
        super(screenId, true, screenListener, "background_screens");

        final float pad = WindowConstants.pad;

        final Table body = mBody;
        body.defaults().pad(pad, H_PAD, pad, H_PAD);

        // A RANK width of 0 means the widths have not been set yet.
        if (ColWidth.RANK.width == 0) {
            initColWidths();
        }

        waitCursor = new WaitCursor(mSkin);

        createHeaderCols();

        localScoreView = new UserScoreView(this, Strings.get(STRING_KEY_LOCAL_SCORE_TITLE), false);
        // MAX_ROWS is substituted into the rankings title format.
        rankingsView = new UserScoreView(this, String.format(Strings.get(STRING_KEY_SCORES_TITLE), MAX_ROWS), true);

        final Table rankingsTable = new Table();

        body.add(localScoreView).expandX().fillX().padTop(0).row();
        // stack places the wait cursor over the rankings view in the same expanding cell, so the
        // cursor fills the area until the task completes.
        body.stack(rankingsView, waitCursor).expand().fill();

        // Kept hidden until onTaskComplete, whatever the result.
        rankingsView.setVisible(false);

        fetch(0, true);
    }

    private final void initColWidths() {
        // The rank column is as wide as the rank row drawable, the score column comes from the
        // RankingScreen constants section, and the trophy column matches the trophy button's up
        // drawable.
        ColWidth.RANK.width = RankLabel.Usage.ROW.getDrawable(mSkin).getMinWidth();

        ColWidth.SCORE.width = WindowConstants.getSection(CONSTANTS_SECTION).getScaled("scoreWidth");

        final Button.ButtonStyle trophyButtonStyle = mSkin.get("trophy", Button.ButtonStyle.class);
        final Drawable drawable = trophyButtonStyle.up;
        ColWidth.TROPHY.width = drawable.getMinWidth();
    }

    private final void createHeaderCols() {
        final Table body = mBody;

        final Table colTable = new Table();

        final float pad = WindowConstants.pad;
        colTable.defaults().pad(pad);

        colTable.add(colLabel(STRING_KEY_COL_RANK, LABEL_STYLE_COL)).width(ColWidth.RANK.width);
        // An empty expanding cell between rank and score takes the remaining width, which pushes
        // score and trophy to the right edge.
        colTable.add().expandX().fillX();
        colTable.add(colLabel(STRING_KEY_COL_SCORE, LABEL_STYLE_COL_SCORE)).width(ColWidth.SCORE.width);
        colTable.add(colLabel(STRING_KEY_COL_TROPHY, LABEL_STYLE_COL)).width(ColWidth.TROPHY.width);

        body.add(colTable).expandX().fillX().row();
    }

    private final Actor colLabel(final String stringKey, final String style) {
        final Label label = new Label(Strings.get(stringKey), mSkin, style);
        label.setAlignment(Align.center);

        return label;
    }

    /**
     * Fetch entries
     */
    private final void fetch(final int firstRow, final boolean includeLocalUser) {
        // Passing the local user's id asks for that user's score as well. A null id leaves it out.
        // firstRow 0 requests the first page.
        final RankingsTask rankingsTask = new RankingsTask(includeLocalUser ? LocalUser.get().id : null, firstRow, MAX_ROWS);
        runTask(rankingsTask);
    }

    @Override
    public void onBack() {
        super.onBack();
    }

    @Override
    protected void onTaskComplete(final TaskResult result) {
        // The cursor is removed on both success and failure, so a failed fetch never leaves it
        // spinning.
        waitCursor.remove();

        rankingsView.setVisible(true);

        if (result.isSuccess()) {
            final RankingsTask.RankingsTaskResult rankingsTaskResult = (RankingsTask.RankingsTaskResult) result;
            refresh(rankingsTaskResult.userScore, rankingsTaskResult.rankings);
        }
    }

    private final void refresh(final UserScore userScore, final UserScore[] rankings) {
        // With no userScore in the result, localScoreView keeps whatever it showed before.
        if (userScore != null) {
            localScoreView.update(userScore);
        }

        rankingsView.update(rankings);
    }

    @Override
    protected ScreenHeader createHeader() {
        return new TitledScreenHeader(Strings.get(STRING_KEY_TITLE), mSkin, this);
    }

    @Override
    public void render(final float unmodifiedDelta) {
        super.render(unmodifiedDelta);

        mStage.act(unmodifiedDelta);
        mStage.draw();
    }
}
