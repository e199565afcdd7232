/*
 * Decides whether the installed package is signed with one expected certificate. It hashes each
 * signing certificate with Utils.getMD5 and compares the result to a fixed digest string.
 */
package com.meldatra.smartapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SecurityUtils {
	private static final String TAG = SecurityUtils.class.getSimpleName();
	private static final boolean DEBUG = false;

	public static final String DEBUG_KEYSTORE = "28E70379F462CDC9D5AC96A0826362ED";

	public static boolean checkSignatures(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// A null or empty signature array skips the loop, so the method returns false.
			if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
				for (Signature signature : packageInfo.signatures) {
					// The first certificate whose digest matches ends the check with true.
					String md5 = Utils.getMD5(signature.toByteArray());
					// MD5 of the release signing certificate
					if ("B82B72BE11FD3004B442EF5B2D5EC28A".equals(md5)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		// This is also reached after any exception, such as the package not being found, because
		// the catch block is empty.
		return false;
	}
}
