package com.velmeria.ww.windows.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.velmeria.ww.games.GameManager;
import com.velmeria.ww.games.GameRecord;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.widgets.rows.TextRow;
import com.velmeria.ww.windows.widgets.rows.gamerow.GameRow;
import com.velmeria.ww.windows.widgets.rows.gamerow.GameRowListener;

import java.util.Iterator;
import java.util.Locale;

/**
 * One group of game rows (ready, waiting or finished), rebuilt from GameManager on each refresh.
 */
public class GameRowView extends GeneralView {

    public static enum Type {

        READY,
        WAITING,
        FINISHED;

        final String title;
        public final String emptyGroupRowText;

        /**
         * Both strings are read once, when the enum is first used, from keys built from the
         * constant name. For example, READY reads "game_row_group_ready". Strings must be loaded
         * before then, and later language changes do not reach these fields.
         */
        private Type() {
            title = Strings.get( "game_row_group_" + name().toLowerCase(Locale.ROOT) );
            emptyGroupRowText = Strings.get( "game_row_group_empty_group_row_text_" + name().toLowerCase(Locale.ROOT) ).toUpperCase();
        }

    } //end Type enum

    final Type mType;
    final Table mRows;

    public GameRowView( AbstractScreen screen,
                        Type type ) {

        super( screen.getSkin(), type.title, null, null );
        // The cast selects the Drawable overload for null. This clears the default background so
        // the rows show over whatever lies behind.
        setBackground( (Drawable)null );
        mType = type;

        mBody.defaults().pad( 0 );
        mRows = new Table( screen.getSkin() );
        mRows.defaults().expandX().fillX();
        mBody.add( mRows ).expandX().fillX();
    } //end constructor

    public final void refresh( final GameRowListener listener ) {

        // Rows are rebuilt from scratch on every call, and each new row gets its own click
        // listener bound to the given listener.
        mRows.clearChildren();
        GameRecord gameRecord;
        Iterator<GameRecord> it = GameManager.get().getGameRecords();
        int k = 0;
        while( it.hasNext() ) {
            gameRecord = it.next();
            if( inGroup( gameRecord ) ) {
                addRow( gameRecord, listener );
                k++;
            } //end if we have a game from that group type
        } //end while there is another game to consider

        //If we have no games in this group type, add a message instead
        if( k == 0 ) {
            // A count of zero shows the type's placeholder text instead of an empty table.
            final TextRow row = new TextRow( mSkin, mType.emptyGroupRowText );
            mRows.add( row );
        } //end if we have no games in the group
    } //end refresh

    private final void addRow( final GameRecord gameRecord,
                               final GameRowListener listener ) {

        final GameRow row = new GameRow( mSkin, gameRecord );
        mRows.add( row );
        mRows.row();

        row.addListener(
                new ClickListener() {
                    @Override
                    public void clicked( InputEvent event,
                                         float x,
                                         float y ) {

                        SoundManager.playSelected();
                        listener.onGameRowClick( gameRecord );
                    }
                } );
    } //end addRow

    private final boolean inGroup( GameRecord gameRecord ) {

        Type groupType;

        // Each record maps to exactly one Type, checked in this order. A visible game over wins
        // first. Next, a turn for the local side or a winner not yet shown counts as ready.
        // Anything else is waiting. Views of different types never list the same game.
        if( gameRecord.gameOverVisible() ) {
            groupType = Type.FINISHED;
        } //end if the game is finished
        else if( gameRecord.localSideIndex() == gameRecord.subTurn ||
                gameRecord.hasWinner() ) {
            groupType = Type.READY;
        } //end else if it's our turn
        else {
            groupType = Type.WAITING;
        } //end else it's not our turn

        return groupType == mType;
    } //end inGroup

} //end class GameRowView
