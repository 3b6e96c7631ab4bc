/*
 * Reads the push app key from the manifest meta-data.
 */
package com.selvanor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 极光推送的工具方法
 */
public class ExampleUtil {

	/** The JPUSH_APPKEY meta-data of the manifest, "" when it has none. */
	public static String getAppKey(Context context) {
		String appKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				appKey = ai.metaData.getString("JPUSH_APPKEY");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing package, a missing meta-data bundle and a missing key all end up as the empty
		// string, never null.
		return appKey == null ? "" : appKey;
	}
}
