/*
 * Base of all the Robolectric tests here: before each test the stub server is started and reset.
 * Static helpers seed its Store, send requests as a given member, set a device's login state and
 * switch the network. pass and idle handle timing: they advance the main looper in steps while
 * polling AsyncTask's shared thread pool until both stay quiet, so the results of background
 * requests reach the screens before the assertions run.
 */
package com.quavovio.frame;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.service.SharePreferenceUtil;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.HttpUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.UserApi;

/** Base of the app's tests: the server replacement runs with a fresh store for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() {
		StubServer.start();
		// start comes first; reset then clears whatever earlier tests stored.
		StubServer.reset();
	}

	/** Registers a member in the server's store. */
	protected static Map<String, Object> member(String mobile, String password, String nickname, int sex) {
		return UserApi.newMember(mobile, password, nickname, sex);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		// Keys sit at even positions and values at odd ones. An odd length throws
		// ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a
		// repeated key keeps its last value.
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}
	static void follow(Map<String, Object> a, Map<String, Object> b) {
		// Stored as a follower and followed pair of uid strings.
		Store.follows.add(new String[] { "" + a.get("uid"), "" + b.get("uid") });
	}

	/** What a member's own phone sends to the server: c, a, then key, value pairs. */
	static String api(Map<String, Object> m, String c, String a, Object... kv) {
		// The token "t" plus the uid is registered for m, so the request counts as m's own.
		Store.tokens.put("t" + m.get("uid"), String.valueOf(m.get("uid")));
		Map<String, Object> p = map(kv);
		// Set after the pairs, so it overrides any token passed in kv.
		p.put("token", "t" + m.get("uid"));
		return HttpUtil.sendPostMethod("http://www.app.example/index.php?m=appinterface&c=" + c + "&a=" + a, p, "utf-8");
	}

	/** Leaves the app as the first-run guide and a successful login of m in LoginActivity do on this device. */
	protected void login(Map<String, Object> m) {
		SelvanorApplication app = (SelvanorApplication) RuntimeEnvironment.getApplication();
		SharePreferenceUtil util = app.getSpUtil();
		String token = JPushInterface.getRegistrationID(app);
		util.setToken(token);
		app.setDevice_ID(token);
		app.setmFlag(1);
		// Maps this device's token to m's uid. Calling login again with another member remaps the
		// same device, as DateTest does.
		Store.tokens.put(token, String.valueOf(m.get("uid")));
		util.setAutoLogin(true);
		util.setUserCount((String) m.get("account"));
		util.setCheck(false);
		util.setTag("welcome");
	}

	/** Opens the main screen and, once it has loaded, the given tab. */
	MainActivity mainOn(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pass(2000); // the main screen loads the member's own profile
		main.findViewById(tab).performClick();
		pass(3000);
		return main;
	}

	/** No progress spinner is showing. */
	static void assertNoSpinner() {
		// Only a CustomProgressDialog that is still showing fails the check; other dialogs are
		// ignored.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof CustomProgressDialog && d.isShowing());
	}

	/** Puts the device on the given network (null: none) and returns the one it was on. */
	static NetworkInfo net(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returned so a caller can restore the earlier network, as FollowTest does with net(was).
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** Lets ms of main-looper time pass, then waits until all is quiet. */
	void pass(int ms) {
		// Delayed messages due within ms run first; idle then waits out whatever they started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}

	/** Whether background AsyncTasks are running or waiting. */
	static boolean tasksBusy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Queued tasks count as busy even before a pool thread picks them up.
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/** Waits for the background tasks alone: their results are not yet handed to the screen. */
	static void background() throws InterruptedException {
		// Sleeps at least 10 rounds of 20 ms, then keeps going while the pool is busy, with no
		// upper bound.
		for (int i = 0; i < 10 || tasksBusy(); i++)
			Thread.sleep(20);
	}

	/** Runs the main looper (100 ms steps) and waits for background AsyncTasks, until all is quiet. */
	protected void idle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Stops after three quiet rounds in a row or after 50 rounds, whichever comes first, and
		// never fails; a busy round resets the count. Example: rounds 1 to 4 busy and rounds 5 to
		// 7 quiet stop after round 7, having moved 700 ms of looper time.
		for (int i = 0, quiet = 0; i < 50 && quiet < 3; i++) {
			main.idleFor(Duration.ofMillis(100));
			try {
				// The real sleep gives pool threads time to finish and post their results before
				// the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
			quiet = !tasksBusy() && main.isIdle() ? quiet + 1 : 0;
		}
	}
}
