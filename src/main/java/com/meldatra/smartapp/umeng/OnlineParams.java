/*
 * Reads remotely configured parameters through RemoteConfig and turns them into flags or strings.
 * Every lookup goes through the two-argument getConfigParams, and the other methods only add
 * default handling for null or empty values.
 */
package com.meldatra.smartapp.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.draveto.module.remoteconfig.RemoteConfig;

public class OnlineParams {

	public static final String TRUE = "true";

	public static final String PAYABLE_ONE_APP = "payable_one_app";
	public static final String PAYABLE_ALL_APP = "payable_all_app";

	public static final String PRICE_ONE_APP = "price_one_app";
	public static final String PRICE_ALL_APP = "price_all_app";

	
	public static boolean isParamTrue(Context context, String param) {
		return isParamTrue(context, param, false);
	}

	/**
	 * A null or empty value gives defaultValue. Any other value counts as true only if it equals
	 * "true" exactly, so "TRUE" or "1" gives false.
	 */
	public static boolean isParamTrue(Context context, String param, boolean defaultValue) {
		String value = OnlineParams.getConfigParams(context, param);
		if (TextUtils.isEmpty(value)) {
			return defaultValue;
		} else {
			return TRUE.equals(value);
		}
	}

	/**
	 * An empty string is treated the same as a missing value and is replaced by defValue.
	 */
	public static String getConfigParams(Context context, String param, String defValue) {
		String value = getConfigParams(context, param);
		if (TextUtils.isEmpty(value)) {
			return defValue;
		} else {
			return value;
		}
	}

	public static String getConfigParams(Context context, String param) {
		return RemoteConfig.getConfigParams(context, param);
	}
}
