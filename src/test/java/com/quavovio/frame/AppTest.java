package com.quavovio.frame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.service.SharePreferenceUtil;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		StubServer.reset();
	}

	/** Registers a member in the server's store. */
	protected static Map<String, Object> member(String mobile, String password, String nickname, int sex) {
		return UserApi.newMember(mobile, password, nickname, sex);
	}

	/** Leaves the app as the first-run guide and a successful login of m in LoginActivity do on this device. */
	protected void login(Map<String, Object> m) {
		SelvanorApplication app = (SelvanorApplication) RuntimeEnvironment.getApplication();
		SharePreferenceUtil util = app.getSpUtil();
		String token = JPushInterface.getRegistrationID(app);
		util.setToken(token);
		app.setDevice_ID(token);
		app.setmFlag(1);
		Store.tokens.put(token, String.valueOf(m.get("uid")));
		util.setAutoLogin(true);
		util.setUserCount((String) m.get("account"));
		util.setCheck(false);
		util.setTag("welcome");
	}

	/** Puts the device on the given network (null: none) and returns the one it was on. */
	static NetworkInfo net(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** Lets ms of main-looper time pass, then waits until all is quiet. */
	void pass(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}

	/** Whether background AsyncTasks are running or waiting. */
	static boolean tasksBusy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/** Waits for the background tasks alone: their results are not yet handed to the screen. */
	static void background() throws InterruptedException {
		for (int i = 0; i < 10 || tasksBusy(); i++)
			Thread.sleep(20);
	}

	/** Runs the main looper (100 ms steps) and waits for background AsyncTasks, until all is quiet. */
	protected void idle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0, quiet = 0; i < 50 && quiet < 3; i++) {
			main.idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
			quiet = !tasksBusy() && main.isIdle() ? quiet + 1 : 0;
		}
	}
}
