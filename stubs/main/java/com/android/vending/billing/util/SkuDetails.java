// Stand-in for Google's in-app billing helper class SkuDetails, for this build (not the real library).
package com.android.vending.billing.util;

/** Store listing of one SKU: only the price is kept. */
public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() { return mPrice; }
}
