package com.velmeria.ww.windows.gamescreenwindows.dialog.chat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.chat.ChatMessage;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.strings.Strings;

/**
 * Window showing a game's chat history, with a header holding a back button, a scrolling list of
 * bubbles and a field for sending new messages.
 */
public class ChatDialog extends Window 
{
    
    /**
     * The background of the chat window
     */
    private static final String BACKGROUND = "box_blue_transparent";
    
    /**
     * The key for the background of the header for the chat window
     */
    private static final String BACKGROUND_HEADER = "background_subheader";
    
    /**
     * The style of the button for backing out of the chat window
     */
    private static final String BUTTON_STYLE_BACK = "back";
    
    /**
     * The style of the header displayed at the top of the chats
     */
    private static final String LABEL_STYLE_HEADER = "chatHeader";
    
    /**
     * The string key of the header for the chat dialog
     */
    private static final String STRING_KEY_HEADER = "chatWindowHeader";
    
    /**
     * The style of the chat window
     */
    private static final String STYLE = "chatWindow";
    
    /**
     * The style of the field for sending messages
     */
    private static final String TEXT_FIELD_STYLE = "chat";
    
    /**
     * The height of the field for sending chat
     */
    private static final float SEND_HEIGHT = ScreenScaling.resScaleY * 84f;
    
    /**
     * The app screen displaying the chat
     */
    private final GameScreen mScreen;
    
    /**
     * The table holding the chat messages
     */
    private final ChatScrollPane mChats;
    
    /**
     * The field for sending messages
     */
    private final TextField mText;

    
    /**
     * Creates a new chat dialog
     *
     * @param lScreen The screen showing the chat dialog
     * @param lGame The game that the chat messages were made in
     * @param lSize The size available to the chat dialog
     */
    public ChatDialog(GameScreen lScreen, Game lGame, float lSize)
    {
        super("", lScreen.getSkin(), STYLE);
        mScreen = lScreen;
        final Skin       lSkin = lScreen.getSkin();
        final Button   btnBack = new Button(lSkin, BUTTON_STYLE_BACK);
        final float       tPad = WindowConstants.getScaled("pad");
        final float tBtnWidth;
        final float   tHeight;
        final Table  lSendTable;
        final Table   lHeader;
        
        setBackground(ChatDialog.BACKGROUND);
        defaults().expandX().fillX();
        
        // Backing out hides the window through setVisible, which also clears the typed text.
        btnBack.addListener(new ClickListener() { @Override public void clicked(InputEvent event, float x, float y) { onBack(); } });
        tBtnWidth = btnBack.getPrefWidth();
        mChats = new ChatScrollPane(lSkin, lGame);
        
        lSendTable = new Table();
        lSendTable.defaults().pad(tPad);
        mText = new TextField("", lSkin, TEXT_FIELD_STYLE);
        lSendTable.add(mText).height(ChatDialog.SEND_HEIGHT).expandX().fillX();
        
        lHeader = new Table(lSkin);
        lHeader.defaults().pad(0.5f * tPad, 0f, 0.5f * tPad, 0f);
        lHeader.setBackground(BACKGROUND_HEADER);
        lHeader.add(btnBack).left();
        // The header label is only added when the opponent side has a user. Otherwise the header
        // holds only the back button.
        if (lGame.opponentSide().user != null)
        {
            // The negative left pad pulls the label back by the button's width. This centers it
            // across the whole header rather than across the space after the button.
            lHeader.add(new Label(String.format(Strings.get(STRING_KEY_HEADER), lGame.opponentSide().user.userName), lSkin, LABEL_STYLE_HEADER))
                   .expandX().padLeft(-tBtnWidth);
        }
        
        // The scroll pane gets what is left of lSize after the send row and the back button's
        // width. For example, 1000 - 100 - 80 = 820.
        tHeight = lSize - lSendTable.getPrefHeight() - tBtnWidth;
        
        add(lHeader).expandX().fillX();
        row();
        // The chat list spans the full screen width.
        add(mChats).width(Gdx.graphics.getWidth()).height(tHeight);
        row();
        add(lSendTable).height(lSendTable.getPrefHeight());
        
        // Showing the keyboard opens the platform text input dialog. Entered text goes straight to
        // send, and cancelling sends nothing.
        mText.setOnscreenKeyboard(new TextField.OnscreenKeyboard()
        {
            public void show(boolean lVisible)
            {
                Gdx.input.setOnscreenKeyboardVisible(lVisible);
                Gdx.input.getTextInput(new Input.TextInputListener() 
                {

                    @Override
                    public void input(String text) 
                    {
                        send(text);
                    }

                    @Override
                    public void canceled() {} 
                }, null, "", "");
            }
        });
        
        pack();
    }
    
    @Override
    public void setVisible(boolean lVisible)
    {
        // Any half-typed text is dropped both when the window is shown and when it is hidden.
        mText.setText("");
        super.setVisible(lVisible);
    }
    
    /**
     * Backs out of the chat dialog
     */
    private final void onBack()
    {
        setVisible(false);
    }
    
    /**
     * Populates the ChatDialog's history of chat messages
     * 
     * @param sMessages The chat messages for the game
     */
    public final void populate(ChatMessage[] sMessages)
    {
        mChats.populate(sMessages);
    }
    
    /**
     * Sends the given message
     */
    private final void send(String sText)
    {
        // The message returned by the screen is added right away, so the sender sees it without
        // waiting for a refresh.
        final ChatMessage c = mScreen.sendChatMessage(sText);
        
        addChatMessage(c);
    }
    
    /**
     * Adds a newly sent chat message from the local user
     * 
     * @param lMessage The new message
     */
    public final void addChatMessage(ChatMessage lMessage)
    {
        mChats.addChatMessage(lMessage);
        mChats.layout(); // Gotta do this manually to ensure the max scroll Y value is updated
        // This must follow the layout call so that 1 scrolls to the true bottom, where the newest
        // message is.
        mChats.setScrollPercentY(1f);
    }        
}
