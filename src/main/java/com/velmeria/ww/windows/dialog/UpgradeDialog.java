/*
 * Tells the user an upgrade of the app is needed, with a title, two fixed messages and an optional
 * third message taken from the server constants. The second message is chosen by the Reason name.
 * A forced dialog has no close button and sets mExitOnClose, the same flag MessageBox sets for
 * fatal errors. The single button closes the dialog with YES.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;

public class UpgradeDialog extends AbstractDialog
{
   
   /**
    * The constant's name completes the second message key, so SCENARIO reads the key
    * upgradeDialogMessage2SCENARIO; a new constant needs a matching string.
    */
   public static enum Reason { GENERAL, SCENARIO };
   
   private static final String STRING_KEY_TITLE = "upgradeDialogTitle";
   private static final String STRING_KEY_MESSAGE1 = "upgradeDialogMessage1";
   private static final String STRING_KEY_MESSAGE2_PREFIX = "upgradeDialogMessage2"; // + Reason name
   private static final String STRING_KEY_BUTTON = "upgradeDialogButton";
   
   private static final String STYLE = "messageBox";
   private static final String LABEL_STYLE_TITLE = "upgradeDialogTitle";
   private static final String LABEL_STYLE_MESSAGE = "upgradeDialogMessage";
   private static final String BUTTON_STYLE = "generalButtonDark";

   /**
    * Constructor.
    */
   public UpgradeDialog(Skin skin, DialogListener listener)
   {
      this(skin, Reason.GENERAL, true /* forced */, listener);
   }
   
   /**
    * Constructor.
    */
   public UpgradeDialog(Skin skin, Reason reason, boolean forced, DialogListener listener)
   {
      // The close button is shown only when the dialog is not forced.
      super("", skin, STYLE, listener, DialogId.UPGRADE, null, !forced);

      mExitOnClose = forced;
      final float pad = WindowConstants.pad;
      
      final Table t = getContentTable();
      t.defaults().pad(pad);
      
      // Title
      final Label lblTitle = new Label(Strings.get(STRING_KEY_TITLE), skin, LABEL_STYLE_TITLE);
      t.add(lblTitle).row();
      
      String upgradeMessage;
      // Server constants may not be loaded yet; in that case no third message is shown.
      if (GameApp.get().getServerConstants() != null)
      {
         upgradeMessage = GameApp.get().getServerConstants().upgradeMessage;
      }
      else
      {
         upgradeMessage = null;
      }
      
      // Message 1
      final String msg1 = String.format(Strings.get(STRING_KEY_MESSAGE1), Strings.get("appName"));
      final Label lblMessage1 = new Label(msg1, skin, LABEL_STYLE_MESSAGE);
      t.add(lblMessage1).row();
      
      // Message 2
      final String msg2 = Strings.get(STRING_KEY_MESSAGE2_PREFIX + reason.name());
      final Label lblMessage2 = new Label(msg2, skin, LABEL_STYLE_MESSAGE);
      // padTop(0) overrides the default padding so this line sits directly under the first
      // message.
      t.add(lblMessage2).padTop(0);

      // Optional message 3 from server constants
      if (upgradeMessage != null && upgradeMessage.trim().length() > 0)
      {
         // The row break is added only here, so no empty row is left when there is no third
         // message.
         t.row();
         final Label lblMessage3 = new Label(upgradeMessage, skin, LABEL_STYLE_MESSAGE);
         t.add(lblMessage3).padTop(0);
      }
      
      // Button
      final TextButton btnQuit = new TextButton(Strings.get(STRING_KEY_BUTTON), skin, BUTTON_STYLE);
      getButtonTable().add(btnQuit).pad(pad);
      
      // Add listener to pick result
      btnQuit.addListener(new ClickListener()
      {
         public void clicked(InputEvent e, float x, float y)
         {
            // The only button, so every button press yields YES whatever the reason or forced
            // setting.
            close(StandardDialogResult.YES);
         }
      });
   }
}
