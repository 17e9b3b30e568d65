/*
 * Lets the player choose a scenario when creating a game and then routes them to the next picker.
 * PickScenarioView writes its choices into a PlayGameParams that is shared with this screen and
 * with the opponent picker. The Next button leads to the nation picker for open scenarios, or to
 * the opponent picker once nation ownership has been checked. Child screens report back through
 * onScreenDone, which chains to the next screen or returns to an earlier one, and passes the
 * finished params to this screen's own listener. The screen also offers a unit pack purchase
 * dialog and refreshes the view once a nation is acquired.
 */
package com.velmeria.ww.screens.creategame;

import com.velmeria.ww.db.Nation;
import com.velmeria.ww.games.PlayGameParams;
import com.velmeria.ww.screens.AbstractScreen;
import com.velmeria.ww.screens.NationPurchaseScreen;
import com.velmeria.ww.screens.PickNationScreen;
import com.velmeria.ww.screens.ScreenId;
import com.velmeria.ww.screens.ScreenListener;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.textures.ScenarioImageTextures;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogListener;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.UnitPackPurchaseDialog;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.view.PickScenarioView;
import com.velmeria.ww.windows.widgets.Footer;
import com.velmeria.ww.windows.widgets.NationOkBuyButton;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.TitledScreenHeader;

import org.w3c.dom.Element;

public class PickMapScreen extends NationPurchaseScreen implements ScreenListener, DialogListener {
    private static final int BTN_NEXT=1;
    /**
     * Ids given to the child screens so onScreenDone can tell which one finished.
     */
    enum Screens implements ScreenId{
        PICK_NATION, PICK_OPPONENT
    }
    private final PickScenarioView mView;
    UnitPackPurchaseDialog mUnitPackDialog=null;
    /**
     * A single params object is handed to the view and to the opponent picker, so choices made in
     * either are visible here.
     */
    private final PlayGameParams mPlayGameParams=new PlayGameParams();
    public PickMapScreen(ScreenId id, ScreenListener screenListener){
        super(id, true, screenListener);

        mFooter=new Footer(mSkin, this);
        mFooter.addButton(BTN_NEXT, Strings.get("button_next"));
        final Element eScreen=openLayout("pick_map_screen");

        mView=new PickScenarioView(this, mFooter, mPlayGameParams, eScreen);

        mBody.add(mView).fill().expand().top();

    }
    @Override
    public void show() {
        // Scenario textures are loaded on show and cleared on hide, bracketing the time the view
        // is on screen.
        ScenarioImageTextures.init();
        mView.show();

        super.show();
    }
    @Override
    public void hide() {
        ScenarioImageTextures.clear();
        mView.hide();

        super.hide();
    }
    @Override
    protected ScreenHeader createHeader(){
        return new TitledScreenHeader(Strings.get("screen_title_pick_map"), mSkin, this);
    }

    @Override
    public void onFooterButton(int id){
        switch (id){
        case BTN_NEXT:
            onNext();
            break;
        default:
            break;

        }
    }
    private final void onNext(){
        // For an open scenario the player picks their own nation first.
        if (mPlayGameParams.open()){
            showScreen(Screens.PICK_NATION);
        }
        else if ((mPlayGameParams.localSideIndex==-1 && mView.scenarioAvailable())
                ||
                (mPlayGameParams.localSideIndex!=-1 &&
                LocalUser.get().hasNation(mPlayGameParams.scenario.side(mPlayGameParams.localSideIndex).nation()))
                ){

            // Side index 1 needs a confirmation first; a YES in onDialogDone opens the opponent
            // picker.
            if (mPlayGameParams.localSideIndex==1){
                confirm(Strings.get("create_game_screen_message_historic_player_2_title"), 
                        Strings.get("create_game_screen_message_historic_player_2_message"), 
                        DialogId.HISTORIC_PLAYER_2, null);
            }
            else
                showScreen(Screens.PICK_OPPONENT);
        }
        else {

            messageBox(Strings.get("create_game_screen_message_purchase_nation_title"), 
                    Strings.get("create_game_screen_message_purchase_nation_body"));

        }


    }

    @Override
    public boolean onScreenDone(AbstractScreen screen, Object result){
        boolean retval=true;
        ScreenId id=screen.id();
        if (id==Screens.PICK_NATION){
            // A null nation means the picker closed without a choice, so this screen is shown
            // again.
            Nation nation=(Nation)result;
            mPlayGameParams.localNation=nation;
            if (nation!=null)
                showScreen(Screens.PICK_OPPONENT);
            else
                showScreen(this);
        }
        else if (id==Screens.PICK_OPPONENT){
            // Non-null params finish the whole flow. A null result goes back to this screen when
            // the scenario is not open, otherwise back to the nation picker.
            PlayGameParams params=(PlayGameParams)result;
            if (params!=null){
                mScreenListener.onScreenDone(this, params);
            }
            else if (mPlayGameParams.scenario!=null && !mPlayGameParams.scenario.isOpen())
                showScreen(this);
            else
                showScreen(Screens.PICK_NATION);

        }
        else
            retval=false;
        // False tells the caller the finished screen was not started here.
        return retval;
    }

    /**
     * Builds a fresh child screen on every call and shows it through the AbstractScreen overload;
     * unknown ids do nothing.
     */
    private final void showScreen(ScreenId id){
        if (id==Screens.PICK_NATION){
            PickNationScreen screen=new PickNationScreen(Screens.PICK_NATION, this, false,
                    NationOkBuyButton.OKCloseValue.OK);
            showScreen(screen);
        }
        else if (id==Screens.PICK_OPPONENT){
            PickOpponentScreen screen=new PickOpponentScreen(Screens.PICK_OPPONENT, this,
                    mPlayGameParams);
            showScreen(screen);
        }
    }
    @Override
    protected void onTaskComplete(TaskResult result) {

    }

    @Override
    public void render(float delta){
        super.render(delta);
        // The stage is advanced and drawn after the superclass render.
        mStage.act(delta);

        mStage.draw();

    }

    public final void offerPurchase(Nation nation){
        // The reference is kept so onNationAcquired can close this dialog.
        mUnitPackDialog=new UnitPackPurchaseDialog(mSkin, nation, this, DialogId.UNIT_PACK, this);
        mUnitPackDialog.show(mStage);
    }

    @Override
    public void onDialogDone(DialogId dialogId, DialogResult result, Object returnObject) {
        switch (dialogId){
        case UNIT_PACK:
            if (result==AbstractDialog.StandardDialogResult.YES){
                // The dialog returns the nation to buy as its return object.
                beginPurchase((Nation)returnObject);
            }
            break;
        case HISTORIC_PLAYER_2:
            if (result==AbstractDialog.StandardDialogResult.YES)
                showScreen(Screens.PICK_OPPONENT);
            break;
        default:
            break;

        }

    }
    @Override
    protected void onNationAcquired(Nation nation, boolean easterEgg){
        super.onNationAcquired(nation, easterEgg);
        // The dialog is closed and the view refreshed so the newly owned nation counts in later
        // availability checks.
        mUnitPackDialog.hide();
        mUnitPackDialog=null;
        mView.refresh();
    }


}
