/*
 * Offers the player a choice between a quick match and a custom match. Each choice is a button
 * with a centered description, separated by an "or" image. A click plays the selection sound,
 * calls MainScreen.onNewMatch with true for quick and false for custom, then removes the dialog. A
 * footer button press removes the dialog too.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.screens.MainScreen;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.widgets.Footer;

//======================================================================================================================
// NewGameDialog
//======================================================================================================================
public class NewGameDialog extends AbstractDialog implements Footer.FooterListener
{
  //------------------------------------------------------------------------------------------------------------------
  // Constants
  //------------------------------------------------------------------------------------------------------------------
  private static final String STYLE                       = "newGameDialog";
  /**
   * Style and string keys are resolved against the screen's skin and the Strings table.
   */
  private static final String BACKGROUND                  = "background_dialog";
  private static final String DRAWABLE_OR                 = "or";
  private static final String BUTTON_STYLE                = "generalButtonLight";
  private static final String STRING_KEY_BUTTON_QUICK_MATCH  = "quickmatch";
  private static final String STRING_KEY_BUTTON_CUSTOM_MATCH  = "custommatch";
  private static final String STRING_KEY_TITLE            = "newGameDialogTitle";
  private static final String LABEL_STYLE                 = "newGameDialogMessage";
  private static final String STRING_KEY_LABEL_QUICK_MATCH  = "newGameDialogQuickMatch";
  private static final String STRING_KEY_LABEL_CUSTOM_MATCH  = "newGameDialogCustomMatch";
  private static final String STRING_KEY_CLOSE            = "close";

  //==================================================================================================================
  // Constructor
  //==================================================================================================================
  public NewGameDialog(MainScreen screen)
  {
    // The skin comes from the screen and is reused for every widget below.
    super("", screen.getSkin(), STYLE, true);
    Skin skin = screen.getSkin();
    TextButton btnQuickMatch = new TextButton(Strings.get(STRING_KEY_BUTTON_QUICK_MATCH), skin, BUTTON_STYLE);
    btnQuickMatch.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y)
      {
        SoundManager.playSelected();
        // true selects a quick match.
        screen.onNewMatch(true);
        // Removed after the screen is told, so the dialog leaves the stage once the choice is
        // passed on.
        remove();
      }
    });

    TextButton btnCustomMatch = new TextButton(Strings.get(STRING_KEY_BUTTON_CUSTOM_MATCH), skin, BUTTON_STYLE);
    btnCustomMatch.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y)
      {
        SoundManager.playSelected();
        // false selects a custom match.
        screen.onNewMatch(false);
        remove();
      }
    });

    // Label
    Label labelQuickMatch = new Label(Strings.get(STRING_KEY_LABEL_QUICK_MATCH), skin, LABEL_STYLE);
    labelQuickMatch.setAlignment(Align.center);
    Label labelCustomMatch = new Label(Strings.get(STRING_KEY_LABEL_CUSTOM_MATCH), skin, LABEL_STYLE);
    labelCustomMatch.setAlignment(Align.center);
    Image imageOr = new Image(skin, DRAWABLE_OR);
    Table contentTable = getContentTable();
    // Every cell gets the standard padding; the first and last cells get double padding to frame
    // the column.
    contentTable.defaults().pad(WindowConstants.pad);
    contentTable.add(btnQuickMatch).padTop(WindowConstants.pad * 2).row();
    contentTable.add(labelQuickMatch).row();
    // The "or" image sits between the two choices, in the content column's middle row.
    contentTable.add(imageOr).row();
    contentTable.add(btnCustomMatch).row();
    contentTable.add(labelCustomMatch).padBottom(WindowConstants.pad * 2);
  }

  //===================================================================================================================
  // Implementation of FooterListener
  //===================================================================================================================
  @Override
  public void onFooterButton(int id)
  {
    // Any footer button id closes the dialog the same way.
    remove();
  }

}
