package com.velmeria.ww.windows.dialog.messagebox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogListener;
import com.velmeria.ww.windows.widgets.WaitCursor;

public class MessageBox extends AbstractDialog
{
   // ---------- Constants ---------- //
   
   private static final String STYLE = "messageBox";
   private static final String LABEL_STYLE_MESSAGE = "dialogMessage";
   
   // ---------- Constructor ---------- //
   
   /**
    * Generate simple message box with title and message only.
    */
   protected MessageBox(String title, String message, Skin skin)
   {
      this(title, message, skin, STYLE, LABEL_STYLE_MESSAGE);
   }
   
   /**
    * Construct message box with specified style.
    */
   protected MessageBox(String title, String message, Skin skin, String style, String labelStyleMessage)
   {
      // This constructor takes no listener, so no result is reported back.
      super("", skin, style, true);

      createLabels(skin, style, labelStyleMessage, title, message);
      
      // Packing after the labels are added sizes the window to its content.
      pack();
   }
   
   /**
    * Construct message box with results returned to a listener. Options determine whether
    * result will be yes/no confirmation or a simple message. Callback is passed back in,
    * allong with the specified message box ID and a result object.
    */
   protected MessageBox(String title, String message, Skin skin,
         DialogListener listener, DialogId dialogId, Object returnObject, boolean confirm,
         boolean closeButton, boolean waitCursor)
   {
      this(title, message, skin, STYLE, LABEL_STYLE_MESSAGE, listener, dialogId, returnObject,
         confirm, closeButton, waitCursor);
   }
   
   /**
    * Construct message box with results returned to a listener. Options determine whether
    * result will be yes/no confirmation or a simple message. Callback is passed back in,
    * allong with the specified message box ID and a result object.
    */
   protected MessageBox(String title, String message, Skin skin, String style,
         String messageLabelStyle, DialogListener listener, DialogId dialogId,
         Object returnObject, boolean confirm, boolean closeButton, boolean waitCursor)
   {
      super("", skin, style, listener, dialogId, returnObject, closeButton);
      
      // Add labels for title and message
      createLabels(skin, style, messageLabelStyle, title, message);
      
      // Add cancel/confirm buttons optionally
      if(confirm)
      {
         // "No" is added before "Yes", which fixes the order of the buttons.
         addButton(Strings.get("no"),  StandardDialogResult.NO,  skin);
         addButton(Strings.get("yes"), StandardDialogResult.YES, skin);
      }
      
      // Optionally add a wait cursor below message.
      if (waitCursor)
      {
         final WaitCursor wc = new WaitCursor(skin);
         // The wait cursor starts its own row, below the title and message.
         getContentTable().row();
         getContentTable().add(wc);
      }
      
      // Packing comes last so that the size includes the optional buttons and wait cursor.
      pack();
   }
   
   /**
    * Create labels. Title uses the window style's title font, while message is a wrapped
    * label in the given label style.
    */
   private final void createLabels(Skin skin, String style, String labelStyleMessage, String title, String message)
   {
      final float pad = WindowConstants.pad;
      
      // Add padding to content table elements, outer table
      getContentTable().defaults().pad(pad);

      // Outer table holding title and message
      final Table outer = new Table();
      outer.defaults().pad(pad);
      getContentTable().add(outer).expand().fill();
      
      // Style used by dialog
      final Window.WindowStyle ws = skin.get(style, Window.WindowStyle.class);
      
      // Create title
      final Label.LabelStyle lsTitle = new Label.LabelStyle();
      lsTitle.font = ws.titleFont;
      lsTitle.fontColor = ws.titleFontColor;
      // The title is drawn as a label inside the content, since the window's own title is passed
      // as empty.
      final Label lblTitle = new Label(title, lsTitle);
      outer.add(lblTitle).expandX();
      outer.row();
      
      // Create message if specified
      if(message != null && message.trim().length() > 0)
      {
         final Label lblMessage = new Label(message, skin, labelStyleMessage);
         lblMessage.setWrap(true);
         lblMessage.setAlignment(Align.bottom, Align.center);
         // A wrapped label takes its width from the cell. Here that is 72% of the screen width, so
         // a 1000-pixel screen gives 720.
         outer.add(lblMessage).expand().fill().prefWidth(Gdx.graphics.getWidth() * 0.72f);
      }
   }
   
   // ---------- Static Methods ---------- //
   
   /**
    * Generate simple message box with title and message only. Message box is
    * displayed on creation.
    */
   public static MessageBox message(String title, String message, Skin skin, Stage stage)
   {
      MessageBox dlg = new MessageBox(title, message, skin);
      dlg.show(stage);
      return dlg;
   }
   
   /**
    * Generate a message box that informs when a choice has been made.A listener and ID
    * are passed in and notified when the choice has been made. Message box is
    * displayed on creation.
    */
   public static MessageBox message(String title, String message, Skin skin, Stage stage,
         DialogListener listener, DialogId dialogId, Object returnObject)
   {
      // This form has no yes/no buttons, shows a close button and has no wait cursor.
      return message(title, message, skin, stage, listener, dialogId, returnObject, true, false);
   }
   
   /**
    * Generate a message box that informs when a choice has been made.A listener and ID
    * are passed in and notified when the choice has been made. Whether the dialog has
    * a close button is determined by the closeButton flag. Message box is displayed on
    * creation.
    */
   public static MessageBox message(String title, String message, Skin skin, Stage stage,
         DialogListener listener, DialogId dialogId, Object returnObject, boolean closeButton,
         boolean waitCursor)
   {
      // Passing false for confirm gives a plain message with no yes/no buttons.
      MessageBox dlg = new MessageBox(title, message, skin, listener, dialogId, returnObject, false,
         closeButton, waitCursor);
      dlg.show(stage);
      return dlg;
   }
   
   /**
    * Generate a message box that asks a yes/no question with a callback listener. Message box is
    * displayed on creation.
    */
   public static MessageBox confirm(String title, String message, Skin skin, Stage stage, DialogListener listener,
         DialogId dialogId, Object returnObject)
   {
      // A confirmation box has yes/no buttons but no close button, so the user must pick one.
      MessageBox dlg = new MessageBox(title, message, skin, listener, dialogId, returnObject, true, false, false);
      dlg.show(stage);
      return dlg;
   }
   
   /**
    * Generate error message dialog.
    */
   public static final MessageBox errorMessage(String message, boolean fatal, Skin skin, Stage stage)
   {
      MessageBox dlg = new MessageBox(Strings.get("error_title"), message, skin);
      // The flag is set before show. A fatal error then exits the app when the box is closed, and
      // a non-fatal one only closes the box.
      dlg.mExitOnClose = fatal;
      dlg.show(stage);
      return dlg;
   }
}
