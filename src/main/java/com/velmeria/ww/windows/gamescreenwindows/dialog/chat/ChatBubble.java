package com.velmeria.ww.windows.gamescreenwindows.dialog.chat;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.widgets.Avatar;

/**
 * A single chat bubble, displaying a chat message either from the local user or the opposing player,
 * and displaying it appropriately
 *
 */
public class ChatBubble extends Table
{

    
    /**
     * The size of the avatar images for the chat messages
     */
    private static final float      AVATAR_SIZE = Avatar.Size.SMALL.size;
    
    /**
     * The style key for the chat bubble for local user messages
     */
    private static final String     BACKGROUND_LOCAL = "chat_bubble_local";
    
    /**
     * The style key for the chat bubble for opponent messages
     */
    private static final String     BACKGROUND_OPPONENT = "chat_bubble_opponent";
    
    /**
     * The style key for the label containing the message
     */
    private static final String     LABEL_STYLE_MESSAGE = "chatMessage";
    
    /**
     * The style key for the label containing the username of the opponent
     */
    private static final String     LABEL_STYLE_USERNAME = "chatUsername";
    
    /**
     * Creates a new chat bubble
     *
     * @param lSkin The skin to create the bubble from
     * @param sUser The user that sent the message as part of the bubble
     * @param sText The message to show in the bubble
     * @param lLocal True if the message was originally sent by the local user, 
     * false if it was sent by the opponent
     */
    public ChatBubble(Skin lSkin, User sUser, String sText, boolean lLocal)
    {
        // Local messages put the avatar first, on the left. Opponent messages put the bubble first
        // and the avatar on the right. The extra edge pad always goes on the outer side of the
        // row.
        super(lSkin);
        final float         tPad = WindowConstants.pad;
        final float     tEdgePad = tPad * 2f;
        final float           tW = WindowConstants.getScaled("chatBubbleMaxWidth");
        final Avatar     lAvatar = new Avatar(sUser);
        // sUser must not be null, since its userName is read here.
        final Label        lName = new Label(sUser.userName + ":", lSkin, LABEL_STYLE_USERNAME);
        final Label        lText = new Label(sText, lSkin, LABEL_STYLE_MESSAGE);
        final Table        lInfo;
        
        lText.setWrap(true);
        // The text column takes the message's natural width, capped at chatBubbleMaxWidth. Short
        // messages get a narrow bubble and long ones wrap at the cap. For example, a natural width
        // of 120 with a cap of 300 gives 120, and a natural width of 500 gives 300 with wrapping.
        final float   tTextWidth = Math.min(tW, new GlyphLayout(lText.getStyle().font, sText).width);
        
        // Create the text info
        lInfo = new Table(lSkin);
        lInfo.setBackground(lLocal ? BACKGROUND_LOCAL : BACKGROUND_OPPONENT);
        lInfo.defaults().pad(0f, tPad, 0f, tPad).left().expandX().top();
        lInfo.add(lName).fillX().row();
        lInfo.add(lText).width(tTextWidth);
        
        // Add the chat bubble
        defaults().pad(tPad).top().expandY();
        if (lLocal)
        {
            add(lAvatar).padLeft(tEdgePad).width(ChatBubble.AVATAR_SIZE).height(ChatBubble.AVATAR_SIZE);
            add(lInfo).padLeft(tEdgePad);
        }
        else
        {
            // Only the opponent's bubble expands and fills sideways. The local bubble keeps the
            // text column's width.
            add(lInfo).padRight(tEdgePad).expandX().fillX();
            add(lAvatar).padRight(tEdgePad).width(ChatBubble.AVATAR_SIZE).height(ChatBubble.AVATAR_SIZE);
        }
    }
}
