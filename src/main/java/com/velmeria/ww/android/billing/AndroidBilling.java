/*
 * Implements the game's Billing for Google Play in-app billing through IabHelper. The constructor
 * starts helper setup asynchronously and, once setup succeeds, consumes any leftover test
 * purchase. getNations asks the store about the SKU of each locked nation, marks which are
 * available, stores their prices and returns a bit mask of the nations the user owns. purchase
 * remembers the nation and listener, and the helper later calls onIabPurchaseFinished once the
 * activity forwards its result through handleActivityResult.
 */
package com.velmeria.ww.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.util.IabException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.velmeria.ww.android.R;
import com.velmeria.ww.billing.Billing;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.users.LocalUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Android Billing
 */
public class AndroidBilling extends Billing implements IabHelper.OnIabPurchaseFinishedListener {
	
	private static final String SKU_ANDROID_TEST_PURCHASE = "android.test.purchased"; 

	private IabHelper mHelper;
	private final Context mContext;
	
	private Nation mNationRecord;
	private NationPurchaseListener mListener;

	private String mNationPrice = null;
	
	public AndroidBilling(final Context context) {
		mContext = context;
		
		// IabHelper uses this public license key from resources to verify purchase signatures.
		final String base64EncodedPublicKey = context.getResources().getString(R.string.license_id);
		
		mHelper = new IabHelper(context, base64EncodedPublicKey);
		
		// Setup completes later through this callback, and a failed setup is only logged.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.e("Problem setting up In-app Billing: " + result);
				} else {
					try {
						consumeTests();
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					Log.i("In App Billing Setup");
				}
			}
		});
	}
		
	@Override
	public long getNations() throws Exception {
		// Owned nations' bit values are OR-ed together; for example, owning nations with bit
		// values 2 and 8 returns 10. A store error resets the result to 0.
		long inPossession = 0;

		if(mHelper != null) {
			try {
				// Get the inventory
				List<String> additionalSkuList = new ArrayList<String>();
				
				DB db = DB.getInstance();
				int nationCount = db.getNationCount();
				
				int j;
				// The first pass collects SKUs only for nations that are not open and have a
				// non-blank SKU.
				for(j=0; j<nationCount; j++) {
					Nation nation = db.getNation(j);
					String sku = nation.getSku();
				
					if(!nation.isOpen()) {
						if(sku != null && sku.trim().length() > 0) {
							additionalSkuList.add(sku);
						}
					}
				}
			
				// queryInventory runs synchronously and fetches both owned purchases and the
				// details of the listed SKUs.
				Inventory inventory = mHelper.queryInventory(true, additionalSkuList, null);
	
				for(j=0; j<nationCount; j++) {
					Nation nation = db.getNation(j);
					String sku = nation.getSku();
				
					// A nation counts as available only when the store returned details for its
					// SKU; every other nation, open ones included, is marked unavailable.
					if(!nation.isOpen() && sku != null && sku.trim().length() > 0 && inventory.hasDetails(sku)) {
						nation.setSkuAvailable(true);
						
						if(inventory.hasPurchase(sku)) {
							inPossession |= nation.getBitValue();
						}
						
					    SkuDetails skuDetails = inventory.getSkuDetails(sku);
					    String price = skuDetails.getPrice();
					    if(skuDetails != null) {
					    	nation.setPrice(price);
					    } else {
					    	nation.setPrice("");
					    }
					    
					    // mNationPrice keeps the first non-null price seen and is never
					    // overwritten, so it stays null until getNations has found a price.
					    if(price != null && mNationPrice == null) {
					    	mNationPrice = price;
					    }
					} else {
						nation.setSkuAvailable(false);
					}
				}
			} catch (IabException e) {
				e.printStackTrace();
				inPossession = 0;
			}
		}
		
		return inPossession;
	}
	
	public final void destroy() {
		Log.i("Destroying Billing");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
			Log.i("Billing disposed");
		}
	}
	
	@Override
	public void purchase(Nation nation, NationPurchaseListener listener) {
		mNationRecord = nation;
		mListener = listener;
		
		// The local user's id is sent as the developer payload, and request code 1 identifies this
		// flow when the result returns through handleActivityResult.
		mHelper.launchPurchaseFlow((Activity)mContext, nation.getSku(), 1, this, LocalUser.get().id.toString());
	}
	
	@Override
	public void onIabPurchaseFinished(final IabResult result, final Purchase info) {
		// The result is reported with the nation stored by the latest purchase call, and the
		// Purchase object itself is not passed on.
		NationPurchaseResult purchaseResult = new NationPurchaseResult(
			result.isSuccess(), result.getResponse(), result.getMessage());

		if(mListener != null) {
			mListener.onNationPurchaseResult(purchaseResult, mNationRecord);
		}
	}
	
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	private final void consumeTests() {
		try {
			// This query fetches purchases only, without SKU details. The fixed test SKU is then
			// consumed asynchronously with no listener, so it can be bought again.
			Inventory inventory = mHelper.queryInventory(false, null, null);
			if(inventory.hasPurchase(SKU_ANDROID_TEST_PURCHASE)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_ANDROID_TEST_PURCHASE), null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getNationPrice() {
		return mNationPrice;
	}
}
