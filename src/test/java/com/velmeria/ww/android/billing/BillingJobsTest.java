package com.velmeria.ww.android.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.velmeria.ww.android.AndroidLauncher;
import com.velmeria.ww.android.AppHarness;
import com.velmeria.ww.android.gameservices.AndroidGameServices;
import com.velmeria.ww.app.GameApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Buying nations and unit packs through AndroidBilling and the store stand-in. */
public class BillingJobsTest extends AppHarness {

	@Before
	@After
	public void unpaid() {
		IabHelper.clearPaid();
	}

	@Test
	public void activityResultsGoToBillingFirstThenToGameServices() throws Exception {
		start();
		final List<String> seen = new ArrayList<>();
		// the store's helper takes its own purchase flow's result (request code 1) and no other
		set(GameApp.get().getBilling(), AndroidBilling.class, "mHelper", new IabHelper(launcher, "") {
			@Override
			public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
				seen.add("billing " + requestCode);
				return requestCode == 1;
			}
		});
		set(launcher, AndroidLauncher.class, "mGameServices", new AndroidGameServices(launcher) {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				seen.add("services " + requestCode);
			}
		});
		for (int requestCode : new int[] {1, 9001}) {
			final Intent started = new Intent("request " + requestCode);
			launcher.startActivityForResult(started, requestCode);
			shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, new Intent());
		}
		assertEquals(List.of("billing 1", "billing 9001", "services 9001"), seen);
	}

	private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
		final Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
