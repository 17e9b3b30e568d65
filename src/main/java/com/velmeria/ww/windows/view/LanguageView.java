/*
 * Shows one radio button per Language value, laid out in a grid of about two rows inside the
 * GeneralView body. All the buttons share one ButtonGroup, so checking one clears the others. The
 * button for the current language starts checked. getLanguage reports whichever button is checked.
 */
package com.velmeria.ww.windows.view;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.language.Language;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.widgets.RadioTextButton;

public class LanguageView extends GeneralView {

    private static final String STRING_TITLE = "view_title_language";
    private static final int ROWS = 2;
    /**
     * The column count is half the languages plus the remainder. For example, 5 languages give 2 +
     * 1 = 3 columns, and 6 give 3 + 0 = 3.
     */
    private static final int COLS_PER_ROW = ( Language.values().length / ROWS ) + ( Language.values().length % ROWS );
    private static final float BUTTON_WIDTH = WindowConstants.getScaled( "languageButtonWidth" );
    private static final float BUTTON_HEIGHT = WindowConstants.getScaled( "languageButtonHeight" );

    private final ButtonGroup mButtonGroup;
    
    public LanguageView( Skin skin ) {
        
        super( skin, Strings.get( STRING_TITLE ), null, null );

        // The pads derive from twice the scaled pad. For example, a scaled pad of 5 gives pad 10,
        // padShort 5, padInner 2.5 and padOuter 10.
        final float pad = WindowConstants.getScaled( "pad" ) * 2;
        final float padShort = pad / 2;
        final float padLong = 2 * pad;
        final float padInner = padShort / 2;
        final float padOuter = pad;
        
        mButtonGroup = new ButtonGroup();
        int row = 0;
        int col = 0;
        boolean top, bottom, left, right;
        final int totalButtons = Language.values().length;
        RadioTextButton btn;
        for( Language language : Language.values() ) {
            btn = new RadioTextButton( language, language.name().toUpperCase(), skin );
            top = ( row == 0 );
            // A row counts as the bottom row when the buttons from this row's start onward fit in
            // one row. For example, with 5 languages and 3 columns, row 0 leaves 5 (not bottom)
            // and row 1 leaves 2 (bottom).
            bottom = ( totalButtons - ( row * COLS_PER_ROW ) ) <= COLS_PER_ROW;
            left = ( col == 0 );
            right = ( col == COLS_PER_ROW - 1 );
            mButtonGroup.add( btn );
            // Edge buttons get the full pad on their outer sides and padInner on their inner
            // sides, so neighbouring buttons end up 2 × padInner apart.
            mBody.add( btn )
                    .width( BUTTON_WIDTH )
                    .height( BUTTON_HEIGHT )
                    .pad( top ? pad : padInner,
                            left ? padOuter : padInner,
                            bottom ? pad : padInner,
                            right ? padOuter : padInner );
            // Only the button matching the active language is checked, which sets the group's
            // initial selection.
            if( language == Strings.getLanguage() ) {
                btn.setChecked( true );
            } //end if this is the current language
            else {
                btn.setChecked( false );
            } //end else it is not the current language
            col++;
            // After COLS_PER_ROW buttons the body starts a new row and the column count resets.
            if( col == COLS_PER_ROW ) {
                mBody.row();
                row++;
                col = 0;
            } //end if its time to go down another row
        } //end for each language
        
    } //end constructor

    public final Language getLanguage() {
        // The method returns null when no button in the group is checked.
        final RadioTextButton btn = (RadioTextButton)mButtonGroup.getChecked();
        return ( btn != null ) ? (Language)btn.getId() : null;
    } //end getLanguage

} //end class LanguageView
