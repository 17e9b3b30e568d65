// Stand-in for Google's in-app billing helper class IabHelper, for this build (not the real library).
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A local store that never talks to Google Play. Every SKU asked about is listed with a price, so
 * the nations show as offered; by default nothing is owned and every purchase flow ends unpaid.
 * Only a test's own call changes that: {@link #setPaid(String)} makes a SKU paid (owned, and its
 * purchase flow succeeds), {@link #setNextResult(int)} makes the next purchase flow end with a
 * given failure code (e.g. {@link #IABHELPER_USER_CANCELLED}). Results are delivered at once, on
 * the calling thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** Sent when a purchase was not paid. */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /** Sent when the user backs out of the purchase flow. */
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /** The price listed for every SKU. */
    public static final String PRICE = "$0.99";

    private static final Set<String> sPaid = new HashSet<String>();
    private static Integer sNextResult;

    private volatile boolean mDisposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    // ---- test-only hooks ----

    /** Test only: the SKU counts as paid: owned in queryInventory, and its purchase flow succeeds. */
    public static synchronized void setPaid(String sku) {
        sPaid.add(sku);
    }

    /** Test only: back to the default store: nothing paid, no pending result. */
    public static synchronized void clearPaid() {
        sPaid.clear();
        sNextResult = null;
    }

    /**
     * Test only: the next purchase flow (one only) ends with this failure response, whatever is
     * paid; e.g. {@link #IABHELPER_USER_CANCELLED} for a user cancel. It cannot be used to pay.
     */
    public static synchronized void setNextResult(int response) {
        if (response == BILLING_RESPONSE_RESULT_OK) {
            throw new IllegalArgumentException("use setPaid(sku) to make a purchase succeed");
        }
        sNextResult = response;
    }

    // ---- helper API ----

    /** Setup finishes later on the main thread, as the store's service connects. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
        }
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus) throws IabException {
        if (mDisposed) {
            throw new IabException("Billing helper is disposed");
        }
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : sPaid) {
                inventory.mPurchases.put(sku, new Purchase(sku));
                if (querySkuDetails) {
                    inventory.mDetails.put(sku, new SkuDetails(PRICE));
                }
            }
        }
        if (querySkuDetails && moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                inventory.mDetails.put(sku, new SkuDetails(PRICE));
            }
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (sNextResult != null) {
                int code = sNextResult;
                sNextResult = null;
                result = new IabResult(code, code == IABHELPER_USER_CANCELLED
                        ? "User canceled." : "Purchase failed (response " + code + ").");
            } else if (sPaid.contains(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                purchase = new Purchase(sku);
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Item not paid for.");
            }
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /** No store activity is ever started, so no activity result is ours: always false. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Consuming a paid SKU makes it unpaid again. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        synchronized (IabHelper.class) {
            sPaid.remove(purchase.mSku);
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
        }
    }

    public void dispose() {
        mDisposed = true;
    }
}
