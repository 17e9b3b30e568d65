package com.velmeria.ww.windows.gamescreenwindows.dialog.chat;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.chat.ChatMessage;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.scrollpanes.AbstractWidgetScrollPane;

/**
 * The pane holding the chats for a game, scrollable vertically and sized as
 * desired
 *
 */
public class ChatScrollPane extends AbstractWidgetScrollPane
{
    
    private final Game  mGame;
    private final Table mBody;
    private final Skin  mSkin;
    
    /**
     * Creates a new ChatScrollPane without any initial messages
     * 
     * @param lSkin The skin for the scroll pane
     * @param lGame The game the chats belong to
     */
    public ChatScrollPane(Skin lSkin, Game lGame)
    {
        super(new Table(lSkin), lSkin);
        mGame = lGame;
        // The cast holds because the Table created in the constructor call above is the pane's
        // widget.
        mBody = (Table)getWidget();
        mSkin = lSkin;
        
        final float tPad = WindowConstants.getScaled("chatPad");
        mBody.defaults().padTop(tPad).padBottom(tPad).expandX().top();
    }
    
    /**
     * Clears the current older messages if applicable and populates the chat window with new chat history
     * 
     * @param sChats The new messages to show
     */
    public final void populate(ChatMessage[] sChats)
    {
        // Old bubbles are removed first. A null array leaves the pane empty.
        mBody.clearChildren();
        mBody.defaults().expand(true, false);
        
        if (sChats != null)
        {
            final int l = sChats.length;
            
            for (int i = 0; i < l; i++)
            {
                // Only the last bubble's cell expands vertically, taking any spare height so
                // earlier bubbles stay packed at the top. The default stays set, so messages added
                // later through addChatMessage also expand.
                if (i == l - 1)
                    mBody.defaults().expandY();
                
                final ChatMessage c = sChats[i];
                
                addChatMessage(c);
            }
        }
        
        layout();
        setScrollPercentY(1f);
    }
    
    /**
     * Adds the inputted chat message to the end of the table
     *
     * @param sMessage The message to add
     */
    public final void addChatMessage(ChatMessage sMessage)
    {
        // Messages from the local user sit on the left and the opponent's on the right. The
        // sender's user is looked up by playerIndex, but the local flag comes from comparing
        // userId.
        boolean lLocal = sMessage.userId.equals(LocalUser.get().id);
        ChatBubble b = new ChatBubble(mSkin, mGame.side(sMessage.playerIndex).user, sMessage.message, lLocal);
        
        if (lLocal)
            mBody.add(b).left();
        else
            mBody.add(b).right();
        
        mBody.row();
    }
}
