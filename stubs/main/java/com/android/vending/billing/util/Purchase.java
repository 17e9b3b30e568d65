// Stand-in for Google's in-app billing helper class Purchase, for this build (not the real library).
package com.android.vending.billing.util;

/** A purchase of one SKU in the stand-in store. Callers only pass it around. */
public class Purchase {
    final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }
}
