/*
 * Shows a player's trophy room: a header with avatar, name and rank, a trophy panel in a vertical
 * scroll pane, a row of score statistics and an explanation box. The constructor builds every
 * widget first with placeholder values, then starts a GetTrophiesTask for the user's id. When that
 * task succeeds, onTaskComplete drops the wait cursor laid over the trophy panel and update()
 * fills the stored widget fields from the returned score and nation scores. The create* helpers
 * both return layout tables and assign the fields update() later writes to, so they must run
 * before any task result can arrive.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.GetTrophiesTask;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.rankings.UserNationScore;
import com.velmeria.ww.users.rankings.UserScore;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.widgets.Avatar;
import com.velmeria.ww.windows.widgets.RankLabel;
import com.velmeria.ww.windows.widgets.WaitCursor;
import com.velmeria.ww.windows.widgets.trophies.TrophyPanel;

public class TrophyDialog extends TaskDialog
{
    
    // ------------------------------------------------------------------------------------------------------------------ //
    // Constants
    // ------------------------------------------------------------------------------------------------------------------ //

    private static final String STRING_KEY_TITLE               = "trophyDialogTitle";
    /**
     * Keys passed to Strings.get for the fixed texts; the four stat headers reuse keys named with
     * a score prefix rather than trophyDialog.
     */
    private static final String STRING_KEY_RANK                = "trophyDialogRank";
    private static final String STRING_KEY_SCORE               = "scoreScore";
    private static final String STRING_KEY_GAMES_PLAYED        = "scoreGamesPlayed";
    private static final String STRING_KEY_WINS                = "scoreWins";
    private static final String STRING_KEY_WIN_PCT             = "scoreWinPct";
    private static final String STRING_KEY_EXPLANATION         = "trophyDialogExplanation";
    
    /**
     * Skin resource names: STYLE is the window style, the LABEL_STYLE_ values are label styles,
     * and BACKGROUND_EXPLANATION is a drawable resolved by name through the skin.
     */
    private static final String STYLE                          = "trophyDialog";
    private static final String LABEL_STYLE_TITLE              = "trophyDialogTitle";
    private static final String LABEL_STYLE_USERNAME           = "trophyDialogUsername";
    private static final String LABEL_STYLE_RANK_HEADER        = "trophyDialogRankHeader";
    private static final String LABEL_STYLE_SCORE_HEADER       = "trophyDialogScoreHeader";
    private static final String LABEL_STYLE_SCORE              = "trophyDialogScore";
    private static final String LABEL_STYLE_STAT_HEADER        = "trophyDialogStatHeader";
    private static final String LABEL_STYLE_STAT               = "trophyDialogStat";
    private static final String LABEL_STYLE_EXPLANATION        = "trophyDialogExplanation";
    private static final String BACKGROUND_EXPLANATION         = "box_trophy_info";

    // ------------------------------------------------------------------------------------------------------------------ //
    // UI Members
    // ------------------------------------------------------------------------------------------------------------------ //
    
    
    private RankLabel rank;
    /**
     * Widgets kept so update() can rewrite them once trophy data arrives; each is assigned inside
     * one of the create* helpers called from the constructor.
     */
    private Label     score;
    private Label     gamesPlayed;
    private Label     wins;
    private Label     username;
    private Label     winPct;
    private Avatar    avatar;
    private WaitCursor waitCursor;
    private TrophyPanel trophies;
    
    // ------------------------------------------------------------------------------------------------------------------ //
    // Construction
    // ------------------------------------------------------------------------------------------------------------------ //

    public TrophyDialog(UserScore userScore, Skin skin, DialogListener listener)
    {
        // Passes DialogId.TROPHY_ROOM so a listener can tell this dialog's results apart, with no
        // return object.
        super("", skin, STYLE, listener, DialogId.TROPHY_ROOM, null, true);

        // Created before the layout is assembled because it is stacked over the trophy panel below
        // and removed again in onTaskComplete.
        waitCursor = new WaitCursor(skin);
        
        Table header      = createHeader(skin, userScore.username);
        // This local is the wrapping Table and shadows the trophies field, which createTrophies
        // sets to the TrophyPanel itself.
        Table trophies    = createTrophies(skin, userScore);
        Table stats       = createStats(skin);
        Table explanation = createExplanation(skin);

        // Configure content table. Very simple.
        Table t = getContentTable();
        t.defaults().pad(WindowConstants.pad).expandX();
        t.add(header).row();
        // stack overlays the wait cursor on the trophy area so it shows in place of the trophies
        // until data arrives.
        t.stack(trophies, waitCursor).row();
        t.add(stats).row();
        t.add(explanation);
        
        // Launch task to get trophy data of this user
        runTask(new GetTrophiesTask(userScore.userId));
    }
    
    /**
     * Create and return the header. Usernamem, avatar, and rank.
     */
    private final Table createHeader(Skin skin, String username)
    {
        // The avatar starts with no image; update() sets it from the fetched score.
        avatar = new Avatar();
        
        Table t1 = new Table();
        t1.add(new Label(Strings.get(STRING_KEY_TITLE), skin, LABEL_STYLE_TITLE)).row();
        // Shows the name from the passed score right away; update() overwrites it with the fetched
        // name.
        this.username = new Label(username, skin, LABEL_STYLE_USERNAME);
        t1.add(this.username);
        
        Table t2 = new Table();
        Label rankHeader = new Label(Strings.get(STRING_KEY_RANK), skin, LABEL_STYLE_RANK_HEADER);
        rankHeader.setAlignment(Align.center);
        t2.add(rankHeader).row();
        rank = new RankLabel(skin, RankLabel.Usage.TROPHY);
        t2.add(rank).padTop(WindowConstants.pad); 
        
        Table t3 = new Table();

        // The avatar cell is fixed to the LARGE square size, while the title column takes the
        // spare width and the rank sits at the right.
        float avatarSize = Avatar.Size.LARGE.size;
        t3.add(avatar).width(avatarSize).height(avatarSize).left();
        t3.add(t1).expandX();
        t3.add(t2).right();

        return t3;
    }
    
    /**
     * Create trophies
     */
    private final Table createTrophies(Skin skin, UserScore userScore)
    {
        // Kept in the field so update() can pass it the nation and trophy data later; the caller's
        // score is given now for its initial content.
        trophies = new TrophyPanel(skin, userScore);
        ScrollPane scp = new ScrollPane(trophies);
        // Horizontal scrolling is turned off, so wide content is not scrolled sideways and only
        // vertical scrolling remains.
        scp.setScrollingDisabled(true, false);
        scp.setFadeScrollBars(true);
        
        Table t = new Table();
        t.add(scp);
        
        return t;
    }
    
    /**
     * Create and return the score/stats table.
     */
    private final Table createStats(Skin skin)
    {
        Table t1 = new Table();
        t1.add(new Label(Strings.get(STRING_KEY_SCORE), skin, LABEL_STYLE_SCORE_HEADER)).row();
        // Each value label starts as a single space and is set to real numbers in update().
        score = new Label(" ", skin, LABEL_STYLE_SCORE);
        t1.add(score);

        Table t2 = new Table();
        t2.add(new Label(Strings.get(STRING_KEY_GAMES_PLAYED), skin, LABEL_STYLE_STAT_HEADER)).row();
        gamesPlayed = new Label(" ", skin, LABEL_STYLE_STAT);
        t2.add(gamesPlayed);
        
        Table t3 = new Table();
        t3.add(new Label(Strings.get(STRING_KEY_WINS), skin, LABEL_STYLE_STAT_HEADER)).row();
        wins = new Label(" ", skin, LABEL_STYLE_STAT);
        t3.add(wins);
        
        Table t4 = new Table();
        t4.add(new Label(Strings.get(STRING_KEY_WIN_PCT), skin, LABEL_STYLE_STAT_HEADER)).row();
        winPct = new Label(" ", skin, LABEL_STYLE_STAT);
        t4.add(winPct);
        
        Table t = new Table();
        t.defaults().pad(WindowConstants.pad);
        t.add(t1);
        t.add(t2);
        t.add(t3);
        t.add(t4);

        return t;
    }
    
    /**
     * Create and return a label to explain trophy ranking.
     */
    private final Table createExplanation(Skin skin)
    {
        // The Table is built with the skin so setBackground can look up the drawable by its name.
        Table t = new Table(skin);
        t.defaults().pad(WindowConstants.pad);
        t.setBackground(BACKGROUND_EXPLANATION);
        Label lbl = new Label(Strings.get(STRING_KEY_EXPLANATION), skin, LABEL_STYLE_EXPLANATION);
        lbl.setAlignment(Align.center);
        t.add(lbl);
        return t;
    }
    
    // ------------------------------------------------------------------------------------------------------------------ //
    // Event handling
    // ------------------------------------------------------------------------------------------------------------------ //
    
    @Override
    protected void onTaskComplete(TaskResult result)
    {
        // Only a successful result is handled; this dialog runs only a GetTrophiesTask, so the
        // result is cast to that task's result type.
        if (result.isSuccess())
        {
            // Remove wait cursor
            waitCursor.remove();
            
            // Update UI
            GetTrophiesTask.TrophiesTaskResult res = (GetTrophiesTask.TrophiesTaskResult)result;
            update(res.userScore, res.nationScores);
        }
    }
    
    /**
     * Update UI.
     */
    private final void update(UserScore userScore, UserNationScore[] nationScores)
    {
        // Games played are derived as wins plus losses rather than read from a field.
        int gamesPlayed = userScore.wins + userScore.losses;
        // The float cast keeps the fraction before truncation: 7 wins and 3 losses give 100 * 7 /
        // 10 = 70, 2 wins and 1 loss give 66.67 which truncates to 66, and 0 wins with 0 losses
        // give 0/0 = NaN, which the int cast turns into 0.
        int percentWins = (int)(100 * (float)userScore.wins / gamesPlayed);
        
        this.avatar.setImage(userScore.avatar);
        this.username.setText(userScore.username);
        this.rank.setRank(userScore.rank);
        
        // Numbers are turned into text by string concatenation; the win percentage is shown
        // without a percent sign.
        this.score.setText(""        + userScore.score);
        this.gamesPlayed.setText(""  + gamesPlayed);
        this.wins.setText(""         + userScore.wins);
        this.winPct.setText(""       + percentWins);

        trophies.update(userScore.nations, nationScores);
    }
}
