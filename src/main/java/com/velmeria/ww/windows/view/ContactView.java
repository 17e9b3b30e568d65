/*
 * Builds the contact and credits panel inside the frame that GeneralView provides. The constructor
 * first creates every label and button, then nests them in small tables that it stacks in the
 * body. The order in the body is contact, FAQ, rate, thanks and credits. The three action buttons
 * each play the selection sound and then hand off to the platform object reached through GameApp,
 * which opens contact, help or rating. The credits block is built separately by pairing each
 * credits heading with its list of names.
 */
package com.velmeria.ww.windows.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.screens.ContactScreen;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;

public class ContactView extends GeneralView {

    /**
     * Each STRING_KEY constant is a lookup key passed to Strings.get, so the shown text follows
     * the current language rather than these literals.
     */
    private static final String STRING_KEY_TITLE = "contact_view_title";

    private static final String STRING_KEY_CONTACT_TITLE = "contact_view_contact_title";
    private static final String STRING_KEY_CONTACT_EXPLANATION = "contact_view_contact_explanation";
    private static final String STRING_KEY_CONTACT_BUTTON = "contact_view_contact_button";

    private static final String STRING_KEY_RATE_US_TITLE = "contact_view_rate_us_title";
    private static final String STRING_KEY_RATE_US_EXPLANATION = "contact_view_rate_us_explanation";
    private static final String STRING_KEY_RATE_US_BUTTON = "contact_view_rate_us_button";

    private static final String STRING_KEY_FAQ_TITLE = "contact_view_faq_title";
    private static final String STRING_KEY_FAQ_EXPLANATION = "contact_view_faq_explanation";
    private static final String STRING_KEY_FAQ_BUTTON = "contact_view_faq_button";

    private static final String STRING_KEY_THANKS = "contact_view_thanks";

    private static final String STRING_KEY_CREDITS_TITLE = "contact_view_credits_title";
    private static final String STRING_KEY_CREDITS_DESIGN = "contact_view_credits_design";
    private static final String STRING_KEY_CREDITS_PROGRAMMING = "contact_view_credits_programming";
    private static final String STRING_KEY_CREDITS_ARTWORK = "contact_view_credits_artwork";
    private static final String STRING_KEY_CREDITS_AUDIO = "contact_view_credits_audio";

    /**
     * These are style names resolved in the Skin passed to the constructor, so each one must exist
     * there or the Label and TextButton constructors cannot find their style.
     */
    private static final String LABEL_STYLE_CREDITS_TITLE = "contactViewCreditsTitle";
    private static final String LABEL_STYLE_CREDITS_SUB_TITLE = "contactViewCreditsSubTitle";
    private static final String LABEL_STYLE_CREDITS_LINE_ITEM = "contactViewCreditsLineItem";
    private static final String LABEL_STYLE_TITLE = "contactViewTitle";
    private static final String LABEL_STYLE_EXPLANATION = "contactViewExplanation";
    private static final String BUTTON_STYLE = "generalButtonLight";

    private final ContactScreen mScreen;

    public ContactView( ContactScreen screen,
                        Skin skin ) {

        // Subtitle and footer are null, so GeneralView builds only the title tab, the background
        // and the body table that getBody returns below.
        super( skin, Strings.get( STRING_KEY_TITLE ), null, null );

        mScreen = screen;

        final float pad = WindowConstants.pad;
        final float padLarge = pad * 2;

        //-- Make Tables

        final Label lblContactTitle = new Label( Strings.get( STRING_KEY_CONTACT_TITLE ), skin, LABEL_STYLE_TITLE );
        final Label lblContactExplanation = new Label( Strings.get( STRING_KEY_CONTACT_EXPLANATION ), skin, LABEL_STYLE_EXPLANATION );
        lblContactExplanation.setAlignment( Align.center );
        // The button caption is upper-cased after lookup, so the string table can hold normal-case
        // text for all three buttons.
        final TextButton btnContactUs = new TextButton( Strings.get( STRING_KEY_CONTACT_BUTTON ).toUpperCase(),
                skin,
                BUTTON_STYLE );

        final Label lblRateUsTitle = new Label( Strings.get( STRING_KEY_RATE_US_TITLE ), skin, LABEL_STYLE_TITLE );
        final Label lblRateUsExplanation = new Label( Strings.get( STRING_KEY_RATE_US_EXPLANATION ), skin, LABEL_STYLE_EXPLANATION );
        lblRateUsExplanation.setAlignment( Align.center );
        final TextButton btnRateUs = new TextButton( Strings.get( STRING_KEY_RATE_US_BUTTON ).toUpperCase(),
                skin,
                BUTTON_STYLE);

        final Label lblFAQTitle = new Label( Strings.get( STRING_KEY_FAQ_TITLE ), skin, LABEL_STYLE_TITLE );
        final Label lblFAQExplanation = new Label( Strings.get( STRING_KEY_FAQ_EXPLANATION ), skin, LABEL_STYLE_EXPLANATION );
        lblFAQExplanation.setAlignment( Align.center );
        final TextButton btnFAQ = new TextButton( Strings.get( STRING_KEY_FAQ_BUTTON ).toUpperCase(),
                skin,
                BUTTON_STYLE );

        final Label lblThanks = new Label( Strings.get( STRING_KEY_THANKS ), skin, LABEL_STYLE_TITLE );

        // The widest preferred width of the three buttons is applied to each of them so they line
        // up at one size. For example, preferred widths of 120, 150 and 90 give 150 for all three.
        final float buttonWidth = Math.max( btnContactUs.getPrefWidth(),
                Math.max( btnFAQ.getPrefWidth(),
                        btnRateUs.getPrefWidth() ) );

        //-- Layout Tables

        final float padTop = pad;
        // The gap below each explanation is twice the gap above it, which sets the button further
        // apart from the text it belongs to.
        final float padBottom = pad * 2;

        final Table contactTable = new Table();
        contactTable.add( lblContactTitle ).row();
        contactTable.add( lblContactExplanation ).padTop( padTop ).padBottom( padBottom ).row();
        contactTable.add( btnContactUs ).width( buttonWidth );

        final Table faqTable = new Table();
        faqTable.add( lblFAQTitle ).row();
        faqTable.add( lblFAQExplanation ).padTop( padTop ).padBottom( padBottom ).row();
        faqTable.add( btnFAQ ).width( buttonWidth );

        final Table rateTable = new Table();
        rateTable.add( lblRateUsTitle ).row();
        rateTable.add( lblRateUsExplanation ).padTop( padTop ).padBottom( padBottom ).row();
        rateTable.add( btnRateUs ).width( buttonWidth );

        final Table footerTable = new Table();
        // The footer defaults give top and bottom padding, but the thanks label overrides both to
        // zero on the next line, so only later rows would receive these defaults.
        footerTable.defaults().pad( padTop, 0, padBottom, 0 );
        footerTable.add( lblThanks ).padTop( 0f ).padBottom( 0f ).row();

        //-- Credits Table

        final Table creditsTable = buildCreditsTable();

        //-- Put them all together

        final Table body = getBody();
        // Each section gets 2.5 times the base pad on every side. For example, a pad of 8 gives 20
        // around each nested table.
        final float bodyPad = 2.5f * pad;
        body.defaults().pad( bodyPad, bodyPad, bodyPad, bodyPad );
        // The contact section is top-aligned and keeps its natural width, while the FAQ, rate and
        // credits sections expand and fill the body horizontally.
        body.add( contactTable ).top().row();
        body.add( faqTable ).expandX().fillX().row();
        body.add( rateTable ).expandX().fillX().row();
        body.add( footerTable ).row();
        body.add( creditsTable ).expandX().fillX();

        //-- Add Listeners

        btnContactUs.addListener(
                new ClickListener() {
                    @Override
                    public void clicked( InputEvent event,
                                         float x,
                                         float y ) {
                        // The sound plays before the platform call, so the click is heard even if
                        // the platform action leaves the app.
                        SoundManager.playSelected();
                        onContactUs();
                    }
                } );
        btnFAQ.addListener(
                new ClickListener() {
                    @Override
                    public void clicked( InputEvent event,
                                         float x,
                                         float y ) {
                        SoundManager.playSelected();
                        onFAQ();
                    }
                } );
        btnRateUs.addListener(
                new ClickListener() {
                    @Override
                    public void clicked( InputEvent event,
                                         float x,
                                         float y ) {
                        SoundManager.playSelected();
                        onRateUs();
                    }
                } );
    } //end constructor

    /**
     * This method reads mSkin, which the GeneralView constructor has already assigned by the time
     * the ContactView constructor calls it.
     */
    private final Table buildCreditsTable() {

        final Table table = new Table();
        final float pad = WindowConstants.pad;
        // Every cell in the outer credits table gets the base pad on all sides, which spaces the
        // main heading and each sub-section evenly.
        table.defaults().pad( pad );
        table.add( new Label( Strings.get( STRING_KEY_CREDITS_TITLE ), mSkin, LABEL_STYLE_CREDITS_TITLE ) ).row();;

        // subTitles and credits are parallel arrays, where index i of subTitles labels the names
        // in credits[i]. Both arrays must have the same length, or the loop below runs past the
        // end of credits.
        String[] subTitles = {
                STRING_KEY_CREDITS_DESIGN,
                STRING_KEY_CREDITS_PROGRAMMING,
                STRING_KEY_CREDITS_ARTWORK,
                STRING_KEY_CREDITS_AUDIO
        };
        // Names are shown exactly as written here and are not passed through Strings.get, unlike
        // the headings.
        String[][] credits = {
                { "Alex Morrow", "Sam Quill" },
                { "Alex Morrow" },
                { "Sam Quill" },
                { "Sam Quill", "FreeSFX.co.uk" }
        };

        Table subTable;
        int i, k;
        // Each heading gets its own sub-table with the heading on top and one name per row beneath
        // it. Each sub-table is then added as one row of the outer table.
        for( i = 0; i < subTitles.length; i++ ) {
            subTable = new Table();
            subTable.add( new Label( Strings.get( subTitles[i] ), mSkin, LABEL_STYLE_CREDITS_SUB_TITLE ) ).row();
            for( k = 0; k < credits[i].length; k++ ) {
                // Every name row gets an extra top pad, so names sit slightly below their heading
                // and below each other.
                subTable
                        .add( new Label( credits[i][k], mSkin, LABEL_STYLE_CREDITS_LINE_ITEM ) )
                        .padTop( pad )
                        .row();
            } //end for k
            table.add( subTable ).row();
        } //end for i

        return table;
    } //end buildCreditsTable

    private final TextField textField( String text,
                                       Skin skin ) {

        final TextField field = new TextField( text, skin );
        addTextFieldListener( field );

        return field;
    } //end textField

    private final TextArea textArea( String text,
                                     Skin skin ) {

        final TextArea field = new TextArea( text, skin );
        addTextFieldListener( field );

        return field;
    } //end textArea

    private final void addTextFieldListener( final TextField field ) {

        field.addListener(
                new ClickListener() {
                    @Override
                    public void clicked( InputEvent event,
                                         float x,
                                         float y ) {

                        if( field.getText().startsWith( "<" ) ) {
                            field.setText( "" );
                        } //end if
                        field.setCursorPosition( field.getText().length() );
                    }
                } );
    } //end addTextFieldListener

    /**
     * Each of these three handlers delegates to the platform object from the GameApp singleton, so
     * what actually opens depends on the platform implementation.
     */
    private final void onContactUs() {
        GameApp.get().getPlatform().openContactUs();
    }

    private final void onFAQ() {
        GameApp.get().getPlatform().openHelp();
    }

    private final void onRateUs() {
        GameApp.get().getPlatform().openRateUs();
    }

} //end class ContactView
