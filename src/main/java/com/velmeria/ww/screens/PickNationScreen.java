/*
 * Lets the user browse nations in a scroll pane, see the selected nation's units below it, and
 * then take a nation they own, claim a free one as a fresh user, or start a purchase. The
 * constructor chooses the first selection, builds the pane and unit table, and calls update, which
 * keeps the unit table, OK button and back button in step with the selection. Picks and
 * acquisitions come back through onNationPicked and onNationAcquired, and both call update again.
 * Taking a nation, either from OK or from the free nation confirmation dialog, saves it as the
 * last nation and hands it to onScreenDone.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.textures.UnitTextures;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.FreeNationConfirmationDialog;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.dialog.unitstats.UnitStatsDialog;
import com.velmeria.ww.windows.scrollpanes.NationScrollPane;
import com.velmeria.ww.windows.widgets.Footer;
import com.velmeria.ww.windows.widgets.NationOkBuyButton;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.TitledScreenHeader;
import com.velmeria.ww.windows.widgets.UnitTable;

/**
 * Pick, view and purchase nations
 */
public class PickNationScreen extends NationPurchaseScreen implements BackListener, NationScrollPane.NationListener {

    /**
     * Number of columns the NationScrollPane lays nations out in.
     */
    private static final int COLS = 8;

    /**
     * Footer button ids, registered in createFooter and dispatched in onFooterButton.
     */
    private static final int BTN_ID_OK = 1;
    private static final int BTN_ID_UNIT_STATS = 2;

    private static final String BUTTON_STYLE_UNIT_STATS = "generalButtonDark";

    private static final String STRING_KEY_UNIT_STATS_BUTTON = "button_unit_stats";

    private static final String STRING_KEY_HEADER_TITLE_CHOOSE = "screen_title_pick_nation_choose";
    private static final String STRING_KEY_HEADER_TITLE_FREE = "screen_title_pick_nation_free";
    private static final String STRING_KEY_HEADER_TITLE_BUY = "screen_title_pick_nation_buy";

    private static final String STRING_KEY_FREE_NATION_TITLE = "freeNationTitle";
    private static final String STRING_KEY_FREE_NATION_MESSAGE = "freeNationMessage";

    /**
     * Last fallback for the first selection, used when there is no usable last nation and the user
     * owns no non-open nation.
     */
    private static final String DEFAULT_NATION_CODE = "CAN";

    private final NationScrollPane mNations;
    private final UnitTable mUnits;
    private final boolean mIncludeRandom;

    /**
     * Set by showFreeNationExplanation, so the free nation message box appears once per screen
     * instance even though update runs after every pick.
     */
    private boolean mFreeMessageDialogShown;

    /**
     * Compared with Nation.getIndex() in onOk. It is -1, matching no nation, until set through setTakenNation.
     */
    private int mForbidNationId = -1;

    /**
     * Name of the user who holds mForbidNationId, substituted into the "already in use" message.
     */
    private String mForbidNationUsername;

    /**
     * Marks one nation index as taken by another user. onOk then refuses that nation with a
     * message naming forbidNationUsername instead of accepting it.
     */
    public final void setTakenNation(final int forbidNationId, final String forbidNationUsername) {
        mForbidNationId = forbidNationId;
        mForbidNationUsername = forbidNationUsername;
    }

    /**
     * Fresh users get the free title. Otherwise CLOSE gets the buy title and any other OK/close
     * value gets the choose title.
     */
    public PickNationScreen(final ScreenId id, final ScreenListener screenListener, final boolean includeRandom, final NationOkBuyButton.OKCloseValue okCloseValue) {
        this(id,
                screenListener,
                Strings.get(
                        freshUser()
                                ? STRING_KEY_HEADER_TITLE_FREE :
                                ((okCloseValue == NationOkBuyButton.OKCloseValue.CLOSE) ? STRING_KEY_HEADER_TITLE_BUY : STRING_KEY_HEADER_TITLE_CHOOSE)), includeRandom, okCloseValue);
    }

    public PickNationScreen(final ScreenId id, final ScreenListener screenListener, final String title, final boolean includeRandom, final NationOkBuyButton.OKCloseValue okCloseValue) {
        super(id, true, screenListener);

        mIncludeRandom = includeRandom;

        ((TitledScreenHeader) mHeader).setTitle(title);

        final float pad = WindowConstants.getScaled("pad");
        mBody.defaults().pad(pad);

        Nation selectedNation = readLastNation();
        // A remembered nation that is open is dropped, so the search falls through to the nations
        // the user owns.
        if (selectedNation != null && selectedNation.isOpen()) {
            selectedNation = null;
        }

        if (selectedNation == null) {
            // Default to user's nation
            //
            final User user = LocalUser.get();
            final DB db = DB.getInstance();
            final int nationCount = db.getNationCount();
            // The loop never breaks, so the last owned non-open nation in index order wins. For
            // example, if the user owns nations 2 and 5, nation 5 is selected.
            for (int i = 0; i < nationCount; i++) {
                final Nation nation = db.getNation(i);
                if (!nation.isOpen()) {
                    final boolean hasNation = user.hasNation(nation);
                    if (hasNation) {
                        selectedNation = nation;
                    }
                }
            }
        }

        if (selectedNation == null) {
            selectedNation = DB.getInstance().findNationByCode(DEFAULT_NATION_CODE);
        }

        // The pane spans the screen width minus the left and right pad. For example, a width of
        // 800 and a pad of 10 give 780.
        final float scrollWidth = mSize.x - (2 * pad);
        mNations = new NationScrollPane(this, mSkin, COLS, mIncludeRandom, selectedNation, scrollWidth);
        mUnits = new UnitTable(mSkin, selectedNation, this);

        mBody.add(mNations).expandX().fillX();
        mBody.row();
        mBody.add(mUnits).expand().fill().pad(0, pad, 0, pad).bottom();

        ((NationOkBuyButton) mFooter.getButton(BTN_ID_OK)).setOkClose(okCloseValue);

        // Runs only after mNations and mUnits exist. update checks mNations for null, so a call
        // made before this point does nothing to the body.
        update();
    }

    @Override
    protected ScreenHeader createHeader() {
        return new TitledScreenHeader("", mSkin, this);
    }

    @Override
    protected Footer createFooter() {
        final Footer footer = new Footer(mSkin, this);

        final TextButton btnStats = new TextButton(Strings.get(STRING_KEY_UNIT_STATS_BUTTON), mSkin, BUTTON_STYLE_UNIT_STATS);

        footer.addButton(BTN_ID_UNIT_STATS, btnStats);
        footer.addButton(BTN_ID_OK, new NationOkBuyButton(mSkin));

        return footer;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();

        // Releases UnitTextures whenever the screen is hidden.
        UnitTextures.destroy();
    }

    public final void setNation(final Nation nation) {
        mNations.setNation(nation);
    }
    
    public final Nation getNation() {
        return mNations.getNation();
    }
    
    @Override
    public void onNationPicked(final Nation nation) {
        update();
    }

    @Override
    protected final void onNationAcquired(final Nation nation, final boolean easterEgg) {
        // After the base class handles the acquisition, the pane refreshes that nation's lock
        // state, and update refreshes the OK button for it.
        super.onNationAcquired(nation, easterEgg);

        mNations.refreshLock(nation);

        update();
    }

    /**
     * Syncs the widgets with the pane's current selection. It is called from the constructor,
     * after a pick and after an acquisition.
     */
    private final void update() {

        if (mNations != null) {
            final Nation nation = mNations.getNation();

            if (nation != null) {
                // A null selection leaves the unit table showing the previous nation.
                mUnits.setNation(nation);
            }

            // OK button
            //
            final NationOkBuyButton btnOk = ((NationOkBuyButton) mFooter.getButton(BTN_ID_OK));
            // OK is hidden while no nation is selected.
            btnOk.setVisible(nation != null);
            btnOk.setNation(nation);

            // For a fresh user, the first update shows the explanation with the price. Later
            // updates skip it because of mFreeMessageDialogShown.
            if (freshUser() && !mFreeMessageDialogShown) {
                showFreeNationExplanation();
            }
        }

        ((TitledScreenHeader) mHeader).showBackButton(!LocalUser.get().fresh());
    }

    private final boolean hasNation(final Nation nation) {
        return LocalUser.get().hasNation(nation);
    }

    @Override
    protected void onTaskComplete(final TaskResult result) {
    }

    @Override
    public void onFooterButton(final int btnId) {
        switch (btnId) {
            case BTN_ID_OK: {
                onOk();
                break;
            }
            case BTN_ID_UNIT_STATS: {
                onUnitStats();
                break;
            }
        }
    }

    /**
     * With no selection, it asks the user to pick. A fresh user or an owner may take the nation
     * unless it is the forbidden index. Everyone else goes to purchase.
     */
    private final void onOk() {
        final Nation nation = mNations.getNation();
        if (nation == null) {

            messageBox("please_pick_a_nation_title", "please_pick_a_nation_message");

        } else {

            final boolean freshUser = freshUser();

            if (freshUser || hasNation(nation)) {
                if (mForbidNationId == nation.getIndex()) {
                    // Cannot use an allocated nation
                    //
                    final String format = Strings.get("main_screen_join_game_nation_already_in_use_body");
                    final String msg = String.format(format, nation.getName(), mForbidNationUsername);
                    messageBox(Strings.get("main_screen_join_game_nation_already_in_use_title"), msg);

                } else {
                    // A fresh user must confirm first. The answer arrives in onDialogDone under
                    // CONFIRM_FREE_NATION.
                    if (freshUser) {
                        final FreeNationConfirmationDialog dlg = new FreeNationConfirmationDialog(mSkin, this, DialogId.CONFIRM_FREE_NATION, nation);
                        showDialog(dlg, true);

                    } else {
                        // Saving the nation here lets the next constructor call preselect it
                        // through readLastNation.
                        writeLastNation(nation);

                        mScreenListener.onScreenDone(this, nation);
                    }
                }
            } else {
                // The nation is neither owned nor free for this user, so buying starts.
                beginPurchase(nation);
            }
        }
    }

    private final void onUnitStats() {
        final UnitStatsDialog dlg = new UnitStatsDialog(mSkin, this, getNation());
        showDialog(dlg, true);
    }

    @Override
    public void onDialogDone(final DialogId dialogId, final DialogResult result, final Object returnObject) {

        switch(dialogId) {
            case UNIT_STATS: {
                closeDialog();

                break;
            }
            case CONFIRM_FREE_NATION: {
                // Only YES acts. Any other result leaves the user on the picker with nothing
                // saved.
                if (AbstractDialog.StandardDialogResult.YES == result) {
                    // Free nation, grab it
                    //
                    final Nation nation = (Nation)returnObject;
                    // Records the free nation as acquired (easterEgg false), then follows the same
                    // save-and-finish steps as an owned nation in onOk.
                    onNationAcquired(nation, false);

                    writeLastNation(nation);

                    mScreenListener.onScreenDone(this, nation);
                }

                break;
            }
        }
    }

    @Override
    public void render(final float unmodifiedDelta) {
        super.render(unmodifiedDelta);

        // The stage is advanced and drawn after the base render, so the UI sits on top of whatever
        // super.render draws.
        mStage.act(unmodifiedDelta);
        mStage.draw();
    }

    private final void showFreeNationExplanation() {
        // The billing price string is substituted into the message format, so fresh users see what
        // a nation would otherwise cost.
        final String price = GameApp.get().getBilling().getNationPrice();
        final String explanationText = String.format(Strings.get(STRING_KEY_FREE_NATION_MESSAGE), price);

        messageBox(Strings.get(STRING_KEY_FREE_NATION_TITLE), explanationText);
        mFreeMessageDialogShown = true;
    }

}
