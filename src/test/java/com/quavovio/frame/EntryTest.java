package com.quavovio.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.selvanor.application.SelvanorApplication;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: launch, first-run guide, login, main screen. */
public class EntryTest extends AppTest {

	<T extends Activity> T start(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		idle();
		return a;
	}

	/** The screen that a opened last. */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void firstRunShowsGuideThenLaterRunsLogin() {
		assertEquals(".NewPagesActivity", next(start(WelcomeActiviry.class)));
		NewPagesActivity guide = start(NewPagesActivity.class);
		guide.findViewById(R.id.newpages_btn).performClick();
		assertEquals(".LoginActivity", next(guide));
		assertEquals(".LoginActivity", next(start(WelcomeActiviry.class)));
	}

	@Test
	public void loggedInTokenOpensMain() {
		login(member("13800000001", "123456", "阿明", 1));
		assertEquals(".MainActivity", next(start(WelcomeActiviry.class)));
	}

	@Test
	public void noAnswerWarnsOnceAndRetries() {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		WelcomeActiviry w = start(WelcomeActiviry.class);
		idle();
		System.setProperty("http.proxyPort", port);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("请检查网络！", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(".NewPagesActivity", next(w));
	}

	@Test
	public void loginChecksWrongPasswordAndSuccess() {
		member("13800000002", "123456", "小红", 2);
		LoginActivity a = start(LoginActivity.class);
		a.findViewById(R.id.login_btn).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.user_edt, "13800000002");
		type(a, R.id.password_edt, "654321");
		a.findViewById(R.id.login_btn).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) a.findViewById(R.id.password_edt)).getText().toString());
		type(a, R.id.password_edt, "123456");
		a.findViewById(R.id.login_checkBox).performClick();
		a.findViewById(R.id.login_btn).performClick();
		assertEquals(".MainActivity", next(a));
		assertEquals("13800000002", start(LoginActivity.class).<EditText> findViewById(R.id.user_edt).getText().toString());
	}

	@Test
	public void mainScreenLoadsProfileAndSwitchesTabs() {
		Map<String, Object> m = member("13800000003", "123456", "阿强", 1);
		login(m);
		MainActivity a = start(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		idle();
		SelvanorApplication app = (SelvanorApplication) RuntimeEnvironment.getApplication();
		assertEquals("阿强", app.getMember().getNickname());
		assertTrue(app.getaCache().getAsString("personInfo").contains("阿强"));
		for (int id : new int[] { R.id.main_tab_new_weibo, R.id.main_tab_new_route, R.id.main_tab_new_message })
			assertTrue(a.findViewById(id).getVisibility() != View.VISIBLE);
		assertTrue(a.fragmentPage1.isVisible());
		a.findViewById(R.id.main_tab_weibo).performClick();
		idle();
		assertTrue(a.fragmentPage2.isVisible());
		a.findViewById(R.id.main_tab_route).performClick();
		idle();
		assertTrue(a.fragmentPage3.isVisible());
		a.findViewById(R.id.main_tab_selfhome).performClick();
		idle();
		assertTrue(a.fragmentPage4.isVisible());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
