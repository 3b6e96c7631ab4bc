// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: init gives this install a
// registration id, kept in SharedPreferences so it stays the same across starts; a pushed
// message arrives as the ACTION_MESSAGE_RECEIVED broadcast with the text in EXTRA_MESSAGE.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_ID = "registration_id";
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	/** Registers this install: the first call makes its registration id. */
	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (sp.getString(KEY_ID, "").equals("")) {
			// The id is made here at once, with no server, so it exists right after init; JPush's
			// own id comes from its servers later and can be empty just after init.
			sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
		if (debug) {
			Log.d("JPush", "registration id " + sp.getString(KEY_ID, ""));
		}
	}

	/** The id made by init, "" before this install was registered. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}
}
