/*
 * Implements Platform on Android by firing intents from the held activity. openRateUs and other
 * link requests go through openUrl, which resolves a key with getUrl, starts ACTION_VIEW and
 * reports any failure through handleOpenUrlException. share builds a plain-text ACTION_SEND intent
 * wrapped in a chooser. getAppVersion caches the package's version code after its first successful
 * read.
 */
package com.velmeria.ww.android.sharing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.platform.Platform;

/**
 * Android platform services. Links open in the browser (or the app that handles them) through
 * ACTION_VIEW, and sharing goes through the system ACTION_SEND chooser. Addresses come from the
 * "URL" section of windows/constants.xml, keyed by the Platform URL_* keys.
 */
public class AndroidPlatform extends Platform {
	
	private static final String MIME_TYPE_TEXT = "text/plain";
	
	private final Activity mActivity;
	
	/**
	 * 0 until the first getAppVersion call reads it from the package manager.
	 */
	private volatile int mAppVersion = 0;
	
	/**
	 * Built before libGDX is initialised, so nothing here may log through Log.
	 */
	public AndroidPlatform(final Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * The versionCode of the installed package. If it cannot be read, 0 is returned (and read
	 * again on the next call).
	 */
	@Override
	@SuppressWarnings("deprecation")
	public int getAppVersion() {
		// 0 doubles as "not read yet", so a package whose versionCode really is 0 is queried on
		// every call.
		if (mAppVersion == 0) {
			try {
				final PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
				// The field is volatile, so a value cached on one thread is seen on others;
				// threads racing here all store the same number.
				mAppVersion = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("AndroidPlatform::getAppVersion", e);
			}
		}
		return mAppVersion;
	}
	
	@Override
	public void openRateUs() {
		openUrl(URL_RATE_US);
	}
	
	/**
	 * Takes what MainScreen.onShare passes: the chooser title, the subject and the text (body).
	 */
	@Override
	public void share(final String title, final String subject, final String text) {
		try {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(MIME_TYPE_TEXT);
			if (subject != null)
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// A null body is sent as an empty string, while a null subject leaves the extra out
			// entirely.
			intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
			
			mActivity.startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {
			Log.e("AndroidPlatform::share", e);
		}
	}
	
	/**
	 * Called on the GL thread, so a failure (no address for the key, or no app to open it) is
	 * reported there through handleOpenUrlException. startActivity itself may be called from any
	 * thread.
	 */
	@Override
	protected void openUrl(final String urlKey) {
		try {
			final String url = getUrl(urlKey);
			if (url == null) {
				Log.e("AndroidPlatform::openUrl no address for " + urlKey);
				handleOpenUrlException();
				return;
			}
			
			// Uri.parse does not check the address; one that nothing can open fails in
			// startActivity and lands in the catch.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mActivity.startActivity(intent);
		} catch (Exception e) {
			// ActivityNotFoundException when nothing handles the address.
			Log.e("AndroidPlatform::openUrl " + urlKey, e);
			handleOpenUrlException();
		}
	}
	
	/**
	 * Returns null when the section or the key is missing, or the value is blank.
	 */
	private static String getUrl(final String urlKey) {
		final Constants urls = WindowConstants.getSection(URL_CONSTANTS_SECTION);
		if (urls == null || !urls.has(urlKey))
			return null;
		
		final String url = urls.getString(urlKey);
		// A value of only spaces counts as missing; otherwise leading and trailing spaces are
		// stripped before use.
		if (url == null || url.trim().length() == 0)
			return null;
		return url.trim();
	}
}
