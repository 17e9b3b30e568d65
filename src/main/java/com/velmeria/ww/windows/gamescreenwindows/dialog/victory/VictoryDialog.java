/*
 * Shows the end-of-game dialog for the local player: a victory or defeat banner chosen by
 * comparing the winner index with the local side index, the turn count, a message, a summary of
 * both sides with the head-to-head record, and two buttons. The constructor builds each part
 * through the helper methods, lays the parts into the content table and plays the victory or
 * defeat sound. Either button removes the dialog first and then reports a VictoryDialogResult with
 * the given dialog id to the listener, which decides where to go next.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.victory;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.sound.GameSound;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.rankings.VS;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogListener;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.widgets.Avatar;

public class VictoryDialog extends AbstractDialog {

  /**
   * Both avatars use the large avatar size so the two user tables match.
   */
  private static final float AVATAR_SIZE = Avatar.Size.LARGE.size;
  
  private static final String BUTTON_STYLE = "generalButtonDark";
  
  private static final String DRAWABLE_SURRENDER = "surrender_flag";
  private static final String DRAWABLE_BACKGROUND_DEFEAT = "label_background_banner_game_over_defeat";
  private static final String DRAWABLE_BACKGROUND_VICTORY = "label_background_banner_game_over_victory";
  
  private static final String STRING_KEY_DEFEAT = "defeat";
  private static final String STRING_KEY_MAIN_SCREEN = "victoryDialogMainScreen";
  private static final String STRING_KEY_MESSAGE_DEFEAT_PREFIX = "victoryDialogMessageDefeat";
  private static final String STRING_KEY_MESSAGE_VICTORY_PREFIX = "victoryDialogMessageVictory";
  private static final String STRING_KEY_RANKINGS = "victoryDialogRankings";
  /**
   * The wins and losses headers reuse the recent-opponent row title keys.
   */
  private static final String STRING_KEY_THEIR_WINS = "recent_opponent_row_losses_title";
  private static final String STRING_KEY_TURNS = "turns";
  private static final String STRING_KEY_VICTORY = "victory";
  private static final String STRING_KEY_YOUR_WINS = "recent_opponent_row_wins_title";
  
  private static final String STYLE = "victory";
  
  private static final String LABEL_STYLE_BANNER = "bannerGameOver";
  private static final String LABEL_STYLE_MESSAGE = "victoryDialogMessage";
  private static final String LABEL_STYLE_SCORE = "score";
  private static final String LABEL_STYLE_TURNS = "victoryDialogTurns";
  private static final String LABEL_STYLE_USERNAME = "victoryDialogUsername";
  private static final String LABEL_STYLE_WINS = "victoryDialogWinsLossesValue";
  private static final String LABEL_STYLE_WINS_HEADER = "victoryDialogWinsLossesTitle";
  /**
   * Number of numbered message variants per outcome; the chosen index cycles from 0 to count - 1
   * as the turn advances.
   */
  private static final int DEFEAT_MESSAGE_COUNT = 4;
  private static final int VICTORY_MESSAGE_COUNT = 4;
  
  private static final String VS_IMAGE = "image_vs";

  /**
   * Reported to the listener to tell which button closed the dialog.
   */
  public enum VictoryDialogResult implements DialogResult {
    MAIN_SCREEN,
    RANKINGS,
  }
  
  public VictoryDialog(Skin skin, Game game, DialogListener listener, DialogId id) {
    super("", skin, STYLE, true);
    
    final boolean winner = winner(game);
    Table bannerTable = new Table(skin);
    bannerTable.setBackground(winner ? DRAWABLE_BACKGROUND_VICTORY : DRAWABLE_BACKGROUND_DEFEAT);
    Label banner = new Label(Strings.get(winner ? STRING_KEY_VICTORY : STRING_KEY_DEFEAT).toUpperCase(), skin, LABEL_STYLE_BANNER);
    bannerTable.add(banner);
    
    // The turn index is shown plus one, so a game whose getTurn() returns 11 reads "12" followed
    // by the localized turns word.
    Label turns = new Label(String.format("%d %s", game.getTurn() + 1, Strings.get(STRING_KEY_TURNS)), skin, LABEL_STYLE_TURNS);
    Label message = new Label(createMessageText(game).toUpperCase(), skin, LABEL_STYLE_MESSAGE);
    
    // One table per side index, 0 then 1, built in side order regardless of which side is local.
    Table[] userTable = new Table[2];
    for(int i = 0; i < 2; i++) {
      userTable[i] = createUserTable(skin, game, i);
    }
    
    Table vsTable = createVsTable(skin, game);
    
    TextButton btnMainScreen = new TextButton(Strings.get(STRING_KEY_MAIN_SCREEN), skin, BUTTON_STYLE);
    btnMainScreen.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The dialog is taken off the stage before the listener is told the result.
        remove();
        listener.onDialogDone(id, VictoryDialogResult.MAIN_SCREEN, null);
      }
    });
    
    TextButton btnRankings = new TextButton(Strings.get(STRING_KEY_RANKINGS), skin, BUTTON_STYLE);
    btnRankings.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        remove();
        listener.onDialogDone(id, VictoryDialogResult.RANKINGS, null);
      }
    });
    
    final float ipad = WindowConstants.pad;
    // Outer pad is twice the base pad and half pad is half of it; the body is inset horizontally
    // by the outer pad.
    final float opad = ipad * 2.0f;
    final float hpad = ipad * 0.5f;

    
    Table body = getContentTable();
    body.defaults().pad(ipad, opad, ipad, opad);
    
    body.add(bannerTable).padTop(opad).padBottom(hpad).row();
    body.add(turns).padTop(0.0f).row();
    body.add(message).padTop(0.0f).row();
    
    Table summaryTable = new Table();
    summaryTable.defaults().pad(0, ipad, 0, ipad);
    
    // Both user tables get the wider of the two preferred widths, so the vs table sits between
    // equal-width side columns.
    final float userTableWidth = Math.max(userTable[0].getPrefWidth(), userTable[1].getPrefWidth());
    summaryTable.add(userTable[0]).width(userTableWidth).padLeft(0).left();
    summaryTable.add(vsTable).expandX().expandY().bottom();
    summaryTable.add(userTable[1]).width(userTableWidth).padRight(0).right();
    
    body.add(summaryTable).expandX().fillX().row();

    Table buttonTable = new Table();
    buttonTable.defaults().pad(0, ipad, 0, ipad);
    
    // Both buttons use the wider preferred width so they match in size.
    final float btnWidth = Math.max(btnMainScreen.getPrefWidth(), btnRankings.getPrefWidth());
    buttonTable.add(btnMainScreen).width(btnWidth);
    buttonTable.add(btnRankings).width(btnWidth);
    body.add(buttonTable).padBottom(opad);
    
    SoundManager.play(winner ? GameSound.VICTORY.sound : GameSound.DEFEAT.sound);
  }
  
  private final String createMessageText(Game game) {
    final boolean winner = winner(game);
    String text;
    
    // After a surrender, the game_over_surrender format is filled with "they" when the local
    // player won and "you" when they lost, naming the side that gave up.
    if(game.surrendered()) {
      text = String.format(Strings.get("game_over_surrender"), winner ? Strings.get("they") : Strings.get("you"));
    } else {
      final String prefix;
      final int count;
      
      if(winner) {
        prefix = STRING_KEY_MESSAGE_VICTORY_PREFIX;
        count = VICTORY_MESSAGE_COUNT;
      } else {
        prefix = STRING_KEY_MESSAGE_DEFEAT_PREFIX;
        count = DEFEAT_MESSAGE_COUNT;
      }
      
      // Picks a variant by turn modulo count, e.g. turn 9 with 4 variants gives index 1 and the
      // key victoryDialogMessageVictory1.
      int index = game.getTurn() % count;
      text = Strings.get(prefix + index);
    }

    return text;
  }
  
  private final Table createUserTable(Skin skin, Game game, int sideIndex) {
    Table table = new Table();
    
    Table avatarTable = new Table();
    avatarTable.add(new Avatar(game.getAvatarIndex(sideIndex))).width(AVATAR_SIZE).height(AVATAR_SIZE);
    
    // The surrender flag is placed beside the avatar of the side that did not win, which after a
    // surrender is the side that gave up.
    if(game.surrendered() && game.getWinnerIndex() != sideIndex) {
      avatarTable.add(new Image(skin, DRAWABLE_SURRENDER));
    }
    
    table.add(avatarTable).row();
    table.add(new Label(game.getUsername(sideIndex), skin, LABEL_STYLE_USERNAME)).row();
    
    final int score = game.getScore(sideIndex);
    // Positive scores get an explicit plus sign, so 12 becomes "+12 PTS"; zero and negative scores
    // show as is, e.g. "0 PTS" and "-5 PTS".
    final String txtScore = (score > 0 ? "+" : "") + score + " PTS";
    
    table.add(new Label(txtScore, skin, LABEL_STYLE_SCORE));
    
    
    
    return table;
  }
  
  private final Table createVsTable(Skin skin, Game game) {
    final float pad = WindowConstants.pad;
    final float wpad = pad * 2.0f;
    
    Table table = new Table();
    table.add(new Image(skin, VS_IMAGE)).row();
    
    // Defaults are set after the vs image row, so they apply only to the wins table cell added
    // later.
    table.defaults().pad(pad);
    
    // Head-to-head record against the opponent's user id; when there is no record, both counts
    // show 0.
    VS vs = GameManager.get().getVS(game.opponentSide().user.id);
    
    int wins = vs == null ? 0 : vs.wins;
    int losses = vs == null ? 0 : vs.losses;
    
    Table winsTable = new Table();
    
    // Slot 0 of the titles and values is the local player's wins and slot 1 the opponent's.
    // Putting the localSideIndex slot on the left places each count under the matching user table;
    // e.g. with local side 1, the opponent's wins go left above side 0 and the local wins go
    // right.
    final int leftIndex = game.localSideIndex();
    final int rightIndex = (leftIndex + 1) % 2;
    
    final Label[] lblWLTitle = new Label[] {
        new Label(Strings.get(STRING_KEY_YOUR_WINS), skin, LABEL_STYLE_WINS_HEADER),
        new Label(Strings.get(STRING_KEY_THEIR_WINS), skin, LABEL_STYLE_WINS_HEADER),
    };
    
    final Label[] lblWLValue = new Label[] {
        new Label("" + wins, skin, LABEL_STYLE_WINS),
        new Label("" + losses, skin, LABEL_STYLE_WINS),
    };
    
    winsTable.add(lblWLTitle[leftIndex]).padRight(wpad);
    winsTable.add(lblWLTitle[rightIndex]).padLeft(wpad);
    winsTable.row();
    
    winsTable.add(lblWLValue[leftIndex]).padBottom(0).padRight(wpad);
    winsTable.add(lblWLValue[rightIndex]).padBottom(0).padLeft(wpad);
  
    table.add(winsTable).padBottom(0);
    
    return table;
  }
  
  private final boolean winner(Game game) {
    // True when the winner index equals the local side's index.
    return game.getWinnerIndex() == game.localSideIndex(); 
  }
  
}
