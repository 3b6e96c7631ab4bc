/*
 * Robolectric tests of the launch path: the welcome screen, the first-run guide, the login screen
 * and the main screen. They use UiTest's helpers, which build each screen, let it settle and read
 * which screen it opened next. Each next() call takes the screen's next started intent, so it
 * checks the decision that start just made.
 */
package com.quavovio.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.selvanor.application.SelvanorApplication;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: launch, first-run guide, login, main screen. */
public class EntryTest extends UiTest {
	@Test
	public void firstRunShowsGuideLaterRunsLoginOrMain() {
		// With nothing stored, the welcome screen sends a first run to the guide.
		assertEquals(".NewPagesActivity", next(start(WelcomeActiviry.class, null)));
		NewPagesActivity guide = start(NewPagesActivity.class, null);
		click(guide, R.id.newpages_btn);
		assertEquals(".LoginActivity", next(guide));
		// After the guide, a second launch without a login goes to the login screen.
		assertEquals(".LoginActivity", next(start(WelcomeActiviry.class, null)));
		login(member("13800000001", "123456", "阿明", 1));
		assertEquals(".MainActivity", next(start(WelcomeActiviry.class, null)));
		// The server now answers this route with an HTML error page instead of its data, and
		// launch falls back to the login screen.
		stubserver.StubServer.route("index", "index", r -> "<html>502 Bad Gateway</html>");
		WelcomeActiviry w = start(WelcomeActiviry.class, null);
		stubserver.UserApi.register();
		assertEquals(".LoginActivity", next(w));
	}

	@Test
	public void noAnswerWarnsOnceAndRetries() {
		String port = System.getProperty("https.proxyPort");
		// Port 1 is set only while the welcome screen starts, so its request gets no answer; the
		// old value is put back straight after.
		System.setProperty("https.proxyPort", "1");
		WelcomeActiviry w = start(WelcomeActiviry.class, null);
		System.setProperty("https.proxyPort", port);
		// Exactly one warning toast appears for the failed request.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("请检查网络！", ShadowToast.getTextOfLatestToast());
		// Running the looper and the background tasks lets the retry go through and reach the
		// guide.
		idle();
		assertEquals(".NewPagesActivity", next(w));
	}

	@Test
	public void loginChecksWrongPasswordAndSuccess() {
		member("13800000002", "123456", "小红", 2);
		LoginActivity a = start(LoginActivity.class, null);
		click(a, R.id.login_btn);
		// An empty username is refused before any request is sent.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.user_edt, "13800000002");
		type(a, R.id.password_edt, "654321");
		click(a, R.id.login_btn);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password also clears the password field.
		assertEquals("", ((EditText) a.findViewById(R.id.password_edt)).getText().toString());
		type(a, R.id.password_edt, "123456");
		click(a, R.id.login_checkBox);
		click(a, R.id.login_btn);
		assertEquals(".MainActivity", next(a));
		// A new login screen shows the account just used.
		assertEquals("13800000002", start(LoginActivity.class, null).<EditText> findViewById(R.id.user_edt).getText().toString());
	}

	@Test
	public void mainScreenLoadsProfileAndSwitchesTabs() {
		login(member("13800000003", "123456", "阿强", 1));
		MainActivity a = start(MainActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		idle();
		SelvanorApplication app = (SelvanorApplication) RuntimeEnvironment.getApplication();
		assertEquals("阿强", app.getMember().getNickname());
		// The profile is also cached under personInfo.
		assertTrue(app.getaCache().getAsString("personInfo").contains("阿强"));
		for (int id : new int[] { R.id.main_tab_new_weibo, R.id.main_tab_new_route, R.id.main_tab_new_message })
			assertTrue(a.findViewById(id).getVisibility() != View.VISIBLE);
		assertTrue(a.fragmentPage1.isVisible());
		click(a, R.id.main_tab_weibo);
		assertTrue(a.fragmentPage2.isVisible());
		click(a, R.id.main_tab_route);
		assertTrue(a.fragmentPage3.isVisible());
		click(a, R.id.main_tab_selfhome);
		assertTrue(a.fragmentPage4.isVisible());
		// The back key on the main screen opens a dialog.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}

/** Steps through the screens as a user does, for the tests of issues 3, 4 and 14. */
abstract class UiTest extends AppTest {
	<T extends Activity> T start(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume; idle then lets its first
		// requests finish.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** The screen that a opened last. */
	static String next(Activity a) {
		// Takes the next started intent off the queue, so a second call returns a later one. The
		// short name starts with a dot for classes in the app's package.
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	/**
	 * Typing does not idle; only click waits for what the press starts.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}
}
