/*
 * Builds a lookup of nations keyed by SKU from the loaded database, and defines what a concrete
 * billing back end must supply: a price, getNations, and a purchase that reports its outcome to a
 * NationPurchaseListener. init reads DB.getInstance(), so the database must be created and loaded
 * before init runs.
 */
package com.velmeria.ww.billing;

import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;

import java.util.HashMap;

public abstract class Billing
{
    protected final HashMap<String, Nation> mNations = new HashMap<String, Nation>();

    public final void init()
    {
        DB db = DB.getInstance();

        int i, count;

        count = db.getNationCount();

        Nation nation;

        for ( i = 0; i < count; i++ )
        {
            nation = db.getNation( i );

            // A later nation with the same SKU replaces the earlier one in the map.
            mNations.put( nation.getSku(), nation );
        }
    }

    public abstract String getNationPrice();

    public abstract long getNations() throws Exception;

    /**
     * This is an inner, non-static class, so a result can only be created through a Billing
     * instance.
     */
    public class NationPurchaseResult
    {
        final boolean success;
        final int code;
        final String message;

        public NationPurchaseResult( boolean success, int code, String message )
        {
            this.success = success;
            this.code = code;
            this.message = message;
        }

        public final boolean isSuccess()
        { return success; }

        public final int getCode()
        { return code; }

        public final String getMessage()
        { return message; }
    }

    //returns purchase result to listener
    public abstract void purchase( Nation nation, NationPurchaseListener listener);

    public interface NationPurchaseListener
    {
        void onNationPurchaseResult( NationPurchaseResult result, Nation nation );
    }
}
