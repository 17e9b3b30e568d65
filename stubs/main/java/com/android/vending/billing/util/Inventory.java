// Stand-in for Google's in-app billing helper class Inventory, for this build (not the real library).
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/** What one queryInventory call found: store listings and owned purchases, by SKU. */
public class Inventory {
    final Map<String, SkuDetails> mDetails = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public boolean hasDetails(String sku) { return mDetails.containsKey(sku); }

    public boolean hasPurchase(String sku) { return mPurchases.containsKey(sku); }

    public SkuDetails getSkuDetails(String sku) { return mDetails.get(sku); }

    public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
}
