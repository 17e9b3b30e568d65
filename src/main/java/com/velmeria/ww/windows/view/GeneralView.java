/*
 * Lays out a common frame for the app's views as a Table. An optional title tab sits in the first
 * row, and a background table fills the rest of the space. The background table holds an optional
 * subtitle, the body table and an optional footer, in that order. Subclasses fill the body through
 * mBody or getBody. The setBackground overrides send any new background to the inner table, so the
 * title tab stays uncovered.
 */
package com.velmeria.ww.windows.view;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.windows.widgets.Footer;

public class GeneralView extends Table {

    /**
     * This is the skin drawable name used by the four-argument constructor.
     */
    protected static final String DEFAULT_BACKGROUND = "background_dark";

    protected final Skin mSkin;

    protected Table mBody;
    protected Table mBackground;

    protected int mReturnCode;

    public final Table getBody() { return mBody; }

    private static final String SUB_TITLE_LABEL_STYLE = "viewSubTitle";

    public GeneralView( Skin skin,
                        String title,
                        String subTitle,
                        Footer footer ) {

        super( skin );
        // mSkin must be assigned before init runs, because init builds every child widget from it.
        mSkin = skin;

        init( title, 0, subTitle, footer, DEFAULT_BACKGROUND );

    } //end constructor

    public GeneralView( Skin skin,
                        String title,
                        String subTitle,
                        Footer footer,
                        String backgroundKey ) {

        super( skin );
        mSkin = skin;

        init( title, 0, subTitle, footer, backgroundKey );

    } //end constructor

    public GeneralView( Skin skin,
                        String title,
                        float titlePad,
                        String subTitle,
                        Footer footer,
                        String backgroundKey ) {

        super( skin );
        mSkin = skin;

        init( title, titlePad, subTitle, footer, backgroundKey );

    } //end constructor

    private final void init( String title,
                             float titlePad,
                             String subTitle,
                             Footer footer,
                             String backgroundKey ) {

        final Skin skin = mSkin;
        // The pad is read already scaled, and it applies both to the subtitle and as the default
        // padding of body cells.
        final float pad = WindowConstants.getScaled( "pad" );

        //Title
        if( title != null ) {
            ViewTitleTab tab = new ViewTitleTab( skin, title );
            // The title tab is left-aligned and shifted right by titlePad, which the shorter
            // constructors set to 0.
            add( tab ).align( Align.left ).padLeft( titlePad );
            row();
        } //end if we have a title

        //Background
        mBackground = new Table( skin );
        if( backgroundKey != null ) {
            mBackground.setBackground( backgroundKey );
        } //end if we have a background key
        // The background cell expands and fills, so it takes all the space left below the title
        // row.
        add( mBackground ).top().expand().fill();

        //Sub Title
        if( subTitle != null ) {
            Label label = new Label( subTitle, skin, SUB_TITLE_LABEL_STYLE );
            mBackground.add( label ).pad( pad );
            mBackground.row();
        } //end if we have a sub title

        //Body
        mBody = new Table( skin );
        // This sets only the default padding of body cells. Subclasses can override it, as
        // GameRowView does with pad 0.
        mBody.defaults().pad( pad );
        mBackground.add( mBody ).top().expand().fill();

        //Footer
        if( footer != null ) {
            // A new row is started first so the footer sits below the body instead of beside it.
            mBackground.row();
            mBackground.add( footer );
        } //end if we have a footer

    } //end init

    /**
     * Both overrides send the background to mBackground rather than this table. For example,
     * passing null removes the dark background behind the body but leaves the title tab untouched.
     */
    @Override
    public void setBackground( Drawable background ) {
        mBackground.setBackground( background );
    }

    @Override
    public void setBackground( String drawableName ) {
        mBackground.setBackground( drawableName );
    }

} //end class GeneralView
