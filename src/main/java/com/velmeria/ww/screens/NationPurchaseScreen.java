package com.velmeria.ww.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.velmeria.ww.billing.Billing;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.users.PutUserTask;
import com.velmeria.ww.users.LocalUser;

/**
 * Subclass of TaskScreen that adds support for purchasing nations
 * 
 */
public abstract class NationPurchaseScreen extends TaskScreen implements Billing.NationPurchaseListener
{
    private static final String PREFS_LAST_NATION = "lastnation";
    private static final String PREFS_NAME = "prefs";

    protected NationPurchaseScreen(final ScreenId id, final boolean isBackButtonListener, final ScreenListener listener)
    {
        super(id, isBackButtonListener, listener, "background_screens");
    }

    /**
     * Prepares to make a purchase of the specified country.
     * 
     * @param n
     */
    protected void beginPurchase(final Nation n)
    {
        // This screen is the listener, so the outcome arrives in onNationPurchaseResult.
        mApp.getBilling().purchase(n, this);
    }

    /******************************************************************************
     * NationPurchaseListener implementation
     ******************************************************************************/

    /**
     * Acquire the nation on success, otherwise display an error
     */
    @Override
    public void onNationPurchaseResult(final Billing.NationPurchaseResult result, final Nation nation)
    {
        if(result.isSuccess())
        {
            onNationAcquired(nation, false);
        }
        else
        {
            switch(result.getCode())
            {
                // Only this code fails silently. Every other failure shows the result's own
                // message text.
                case -1005:
                    // NOTE we fail gracefully here. there's no message for the user
                    break;

                default:
                    messageBox(Strings.get("sorry"), result.getMessage());
                    break;
            }
        }
    }

    protected void onNationAcquired(final Nation nation, final boolean easterEgg)
    {
        // A fresh user or an easter egg gets the nation free; anyone else gets it recorded as
        // purchased. PutUserTask runs in both cases.
        if(freshUser() || easterEgg)
        {
            LocalUser.get().acquireFreeNation(nation);
        }
        else
        {
            LocalUser.get().addPurchasedNation(nation);
        }
        runTask(new PutUserTask());
    }

    /******************************************************************************
     * Helper Methods
     ******************************************************************************/

    /**
     * @return true if this user can still acquire free nations
     */
    protected static final boolean freshUser()
    {
        return LocalUser.get().fresh();
    }

    /**
     * Mark country as the last one chosen by this user. We store the index for use as default selected
     * tab on country picker.
     * 
     * @param nation
     */
    protected final void writeLastNation(final Nation nation)
    {
        if(nation != null)
        {
            Gdx.app.getPreferences(PREFS_NAME).putInteger(PREFS_LAST_NATION, nation.getIndex()).flush();
        }
        else
        {
            Gdx.app.getPreferences(PREFS_NAME).remove(PREFS_LAST_NATION);
        }
    }

    /**
     * retrieve last-selected country from prefs, if it exists, so we can open country picker to this tab.
     * 
     * @return the last-selected nation, or null if none
     */
    protected final Nation readLastNation()
    {
        final Preferences prefs = Gdx.app.getPreferences(PREFS_NAME);
        // -1 marks "no stored nation", both when the key is missing and when no preferences object
        // is returned.
        final int lastNationIndex = (prefs != null) ? prefs.getInteger(PREFS_LAST_NATION, -1) : -1;
        // Index 0 is a valid nation, so only negative values map to null.
        return (lastNationIndex > -1) ? DB.getInstance().getNation(lastNationIndex) : null;
    }

    /**
     * Handle 'hit' on easter egg
     * 
     * @param nation
     */
    public final void onEasterEgg(final Nation nation)
    {
        // The nation is acquired first, then remembered as the default tab for the next time the
        // picker opens.
        onNationAcquired(nation, true);
        writeLastNation(nation);
    }

}
