package com.velmeria.ww.windows.gamescreenwindows.dialog.combat;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.strings.Strings;

import java.util.Vector;

/**
 * The window that includes a list of combats that occurred during a game turn. 
 * 
 * 
 *
 */
public class CombatDialog extends Window
{
    
    /**
     * The number of sides in a combat
     */
    private static final int SIDES = Combat.SIDES;
    
    /**
     * The style key for the line dividing sides
     */
    private static final String BACKGROUND_DIVIDER = "line_divider";
    
    /**
     * The style key for the subtitle on the combat dialog
     */
    private static final String LABEL_STYLE_SUBTITLE = "combatDialogSubtitle";
    
    /**
     * The style key for the title on the combat dialog
     */
    private static final String LABEL_STYLE_TITLE = "combatDialogTitle";
    
    /**
     * The string shown as the subtitle when showing a combat preview
     */
    private static final String STRING_PREVIEW_SUBTITLE = "combatDialogPreviewSubtitle";
    
    /**
     * The string shown as the title when showing a combat preview
     */
    private static final String STRING_PREVIEW_TITLE = "combatDialogPreviewTitle";
    
    /**
     * The string shown as the subtitle when showing a past combat report
     */
    private static final String STRING_RESULTS_SUBTITLE = "combatDialogResultsSubtitle";
    
    /**
     * The style key for the combat dialog
     */
    private static final String STYLE = "combatWindow";
    
    /**
     * The style keys for the scrolling buttons
     */
    private static final String[] BUTTON_STYLE_SCROLL = { "scrollLeft", "scrollRight" };
    
    
    private final GameScreen                mScreen;
    private final Vector<Combat>            mCombatList;
    
    private int                             mCurrentCombatIndex;
    private final Label                     mTitle;
    private final Label                     mSubTitle;
    private final Button[]                  mScrollButtons;
    private final CombatSideTable[]         mSides;
    private boolean                         mPreview;    
    
    private final boolean preview() { return mPreview; } 
    
    
    /**
     * Builds a header with a scroll button on each side of the titles, and the two side tables
     * split by a divider. The content is only filled in by update.
     */
    public CombatDialog(GameScreen lScreen, GamePlay lPlay)
    {
        super("", lScreen.getSkin(), STYLE);
        mScreen = lScreen;
        mCombatList = new Vector<Combat>();
        mCurrentCombatIndex = -1;
        final Skin             lSkin = lScreen.getSkin();
        final float               tPad = WindowConstants.pad;
        final float        tBtnScroll = WindowConstants.getScaled("combatDialogScrollSize");
        final Table              lDiv = new Table(lSkin);
        final Table           lTitles;
        final Table           lHeaders;
        final Table            lSides;
        
        defaults().pad(tPad);
        
        // Headers
        mTitle = new Label("", lSkin, LABEL_STYLE_TITLE);
        mSubTitle = new Label("", lSkin, LABEL_STYLE_SUBTITLE);
        
        // Scroll panes and buttons
        mScrollButtons = new Button[SIDES];
        // Index 0 steps back and index 1 steps forward, matching the order of BUTTON_STYLE_SCROLL.
        for (int lSide = 0; lSide < SIDES; lSide++)
        {
            mScrollButtons[lSide] = createScroll(lSkin, lSide);
        }
        
        mSides = new CombatSideTable[SIDES];
        for (int lSide = 0; lSide < SIDES; lSide++)
        {
            mSides[lSide] = new CombatSideTable(lSkin);
        }
        
        // Creates the divider and add backgrounds
        lDiv.setBackground(BACKGROUND_DIVIDER);      
        
        // Create header
        lTitles = new Table();
        mTitle.setAlignment(Align.center);
        lTitles.add(mTitle).expandX().fillX().padBottom(tPad);
        lTitles.row();
        mSubTitle.setWrap(true);
        mSubTitle.setAlignment(Align.center);
        lTitles.add(mSubTitle).expand().fill();
        
        lHeaders = new Table();
        lHeaders.defaults().pad(tPad);
        lHeaders.add(mScrollButtons[0]).width(tBtnScroll).height(tBtnScroll).top().left().expandX();
        lHeaders.add(lTitles).top().expandX().fill();
        lHeaders.add(mScrollButtons[1]).width(tBtnScroll).height(tBtnScroll).top().right().expandX();
        add(lHeaders).expandX().fillX();
        
        row();
        
        // Sides
        lSides = new Table();
        lSides.add(mSides[0]).expand().fillX().top().left();
        lSides.add(lDiv).fillY().padLeft(2 * tPad).padRight(tPad);
        lSides.add(mSides[1]).expand().fillX().top().right();
        add(lSides).expand().fillX().top();
    }
    
    /**
     * Rebuilds the combat list and shows its last entry.
     */
    public void update(GamePlay lPlay)
    {
        mCombatList.clear();
        // List order is the opponent's combats, then the local side's, and in combat selection
        // mode the pending combat last. That pending combat is the one shown first.
        final Side[] lSides = { lPlay.game.opponentSide(), lPlay.localSide };
        
        for (Side s : lSides)
        {
            final int l = s.getCombatCount();
            
            for (int i = 0; i < l; i++)
            {
                mCombatList.add(s.getCombat(i));
            }
        }
        
        // The pending combat has no result yet, so showCombat treats it as a preview.
        if (lPlay.mode() == InteractionMode.COMBAT_SELECTION)
        {
            assert lPlay.combat != null : "CombatDialog::setVisible combat is null when in combat selection mode";
            mCombatList.add(lPlay.combat);
        }
        
        // Show or hide the buttons based on the amount of combat to scroll through
        for (int i = 0; i < mScrollButtons.length; i++)
        {
            // Scrolling is only offered when there is more than one combat to cycle through.
            mScrollButtons[i].setVisible(mCombatList.size() > 1);
        }
        
        // Show the current combat, the most recent one if it is possible
        // With no combats, the header and side rows stay in the window but show nothing.
        for (int lSide = 0; lSide < SIDES; lSide++)
        {
            mSides[lSide].setVisible(mCombatList.size() > 0);
        }
        if (mCombatList.size() > 0) showCombat(mCombatList.size() - 1);
        else { mTitle.setText(""); mSubTitle.setText(""); }
        pack();
    }
    
    /**
     * A combat without a result is shown as a preview with a generic title. One with a result gets
     * a title built from its type and location.
     */
    private final void showCombat(int lIndex)
    {
        mCurrentCombatIndex = lIndex;
        final Combat c = mCombatList.get(lIndex);
        
        // Update the preview status
        mPreview = c.getResult() == null;
        
        // Update the title and subtitle
        mTitle.setText(preview() ? Strings.get(STRING_PREVIEW_TITLE).toUpperCase() : getCombatTitle(c).toUpperCase());
        mSubTitle.setText(Strings.get(preview() ? STRING_PREVIEW_SUBTITLE : STRING_RESULTS_SUBTITLE).toUpperCase());
             
        // Update the sides with the report
        for (int lSide = 0; lSide < SIDES; lSide++)
        {
            mSides[lSide].update(c, lSide);
        }
        
        // Notify the app screen that the dialog has been updated
        mScreen.onCombatDialogUpdated(c);
    }
    
    /**
     * Land titles depend on a city, another installation or bare terrain, then on skirmish, blitz
     * or attack. Air titles name the installation if there is one. Anything else is sea, where a
     * sub attack takes precedence over a skirmish.
     */
    private final String getCombatTitle(Combat lCombat)
    {
        final Installation i = lCombat.getHex().installation();
        
        return lCombat.isLandCombat() ? 
                    (i != null ? 
                         i.isCity() ? 
                             String.format(Strings.get("combatTitleLandCity"), i.name())
                         :
                             String.format(Strings.get(isSkirmish(lCombat) ? "combatTitleLandInstallationSkirmish" : 
                                                       lCombat.isBlitz() ? "combatTitleLandInstallationBlitz" : 
                                                       "combatTitleLandInstallationAttack"), i.name())
                    :
                        String.format(Strings.get(isSkirmish(lCombat) ? "combatTitleLandTerrainSkirmish" : 
                                                  lCombat.isBlitz() ? "combatTitleLandTerrainBlitz" :
                                                  "combatTitleLandTerrainAttack"), 
                                      lCombat.getHex().terrainName())
                    )
                :
                    lCombat.isAirCombat() ? 
                        (i != null ?
                             String.format(Strings.get("combatTitleAirInstallation"), i.name())
                        :
                            Strings.get("combatTitleAir")
                        )
                    :
                        (i != null ?
                             String.format(Strings.get(isSubAttack(lCombat) ? "combatTitleSeaInstallationSub" : "combatTitleSeaInstallation"), i.name())
                            :
                                Strings.get(isSubAttack(lCombat) ? "combatTitleSeaSub" :
                                                isSkirmish(lCombat) ? "combatTitleSeaSkirmish" : "combatTitleSea")
                        );
    }
    
    /**
     * lDir 0 builds the left button, which steps by -1, and lDir 1 the right one, which steps by
     * +1. The select sound plays before the view changes.
     */
    private final Button createScroll(Skin lSkin, final int lDir)
    {
        Button lButton = new Button(lSkin, BUTTON_STYLE_SCROLL[lDir]);
        
        lButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                mScreen.playSelectSound();
                onScroll((lDir == 0 ? -1 : 1));
            }
        });
        
        return lButton;
    }
    
    /**
     * @param lCombat A combat to check
     * @return True if the given combat was a skirmish combat
     */
    private final boolean isSkirmish(Combat lCombat)
    {
        // A land combat is a skirmish only with exactly one land attacker and one land defender,
        // both still alive. A sea combat is one if neither side has more than two items. Any other
        // combat never is.
        if (lCombat.isLandCombat())
        {
            if (lCombat.getAttackerCount(TargetType.Land) != 1 ||
                lCombat.getDefenderCount(TargetType.Land) != 1 || 
                !lCombat.getItem(Combat.ATTACK, TargetType.Land, 0).alive() ||
                !lCombat.getItem(Combat.DEFEND, TargetType.Land, 0).alive())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else if (lCombat.isSeaCombat())
        {
            if (lCombat.getItemCount(Combat.ATTACK) > 2 || lCombat.getItemCount(Combat.DEFEND) > 2)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }
    
    /**
     * @param lCombat A combat to check
     * @return True if the given combat was a submarine attack
     */
    private final boolean isSubAttack(Combat lCombat)
    {
        // True when every item on side 0 is an attacking sub, or every item on side 1 is a
        // defending sub.
        return (lCombat.getAttackerCount(TargetType.Sub) == lCombat.getItemCount(Combat.ATTACK) || 
               lCombat.getDefenderCount(TargetType.Sub) == lCombat.getItemCount(Combat.DEFEND));
    }
    
    private final void onScroll(int lIncrement)
    {
        // Adding the size before the modulo keeps the index non-negative when wrapping. For
        // example, with index 0, step -1 and size 3, (0 - 1 + 3) % 3 = 2. The list must not be
        // empty.
        showCombat((mCurrentCombatIndex + lIncrement + mCombatList.size()) % mCombatList.size());
    }

}
