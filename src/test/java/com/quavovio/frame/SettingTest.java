package com.quavovio.frame;

import static com.quavovio.frame.EntryTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selvanor.bin.Member;
import com.selvanor.ui.RenZhengDialog;
import com.selvanor.view.ShowDialog;
import com.selvanor.wheel.ScreenInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.UserApi;

/** Issue 14: settings and logout, about, verification. */
public class SettingTest extends AppTest {

	<T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	@Test
	public void aboutAndLogoutThenRelaunchOpensLogin() {
		login(member("13800000020", "123456", "阿明", 1));
		SettingActivity s = start(SettingActivity.class, null);
		s.findViewById(R.id.setting_about).performClick();
		assertEquals(".AboutActivity", next(s));
		AboutActivity about = start(AboutActivity.class, null);
		about.findViewById(R.id.about_policy).performClick();
		assertEquals(".PolicyActivity", next(about));
		s.findViewById(R.id.setting_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.demo_ok).performClick();
		idle();
		assertEquals(".LoginActivity", next(s));
		assertTrue(s.isFinishing() && Store.tokens.isEmpty());
		assertEquals(".LoginActivity", next(start(WelcomeActiviry.class, null)));
	}

	@Test
	public void verifyMobileChecksEmptyFields() {
		Map<String, Object> m = member("13800000021", "123456", "阿明", 1);
		login(m);
		Activity a = start(Activity.class, null);
		RenZhengDialog d = new RenZhengDialog(a, R.style.dialog, ScreenInfo.getInstance(a));
		ShowDialog.showTip(d);
		final Set<String> posted = new HashSet<String>();
		StubServer.route("user", "sjyzm", r -> Json.fail(r.path + posted.add(r.path)));
		StubServer.route("user_auth", "shouji", r -> Json.fail(r.path + posted.add(r.path)));
		d.findViewById(R.id.rz_get_identify).performClick();
		d.findViewById(R.id.rz_mobile_btn).performClick();
		idle();
		UserApi.register();
		assertTrue(posted.isEmpty() && d.isShowing());
		((EditText) d.findViewById(R.id.rz_edt)).setText("13800000099");
		d.findViewById(R.id.rz_get_identify).performClick();
		((EditText) d.findViewById(R.id.rz_identify_edt)).setText(UserApi.codes.get("13800000099"));
		d.findViewById(R.id.rz_mobile_btn).performClick();
		idle();
		assertEquals(1, ((Number) m.get("is_mobile")).intValue());
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		TextView shown = start(MobileRZActivity.class, i).findViewById(R.id.mobile_number);
		assertEquals("13800000099", shown.getText().toString());
	}

	@Test
	public void uploadIdCardTurnsMarkToUnderReview() {
		Map<String, Object> m = member("13800000022", "123456", "阿明", 1);
		login(m);
		Member p = new Member();
		p.setRzStatus(0);
		RenZhengActivity r = start(RenZhengActivity.class, new Intent().putExtra("person", p));
		r.onActivityResult(1, Activity.RESULT_OK, null);
		r.findViewById(R.id.rz_save_btn).performClick();
		idle();
		assertEquals(2, ((Number) m.get("is_idcard")).intValue());
		assertTrue(((String) m.get("cardpic")).startsWith("/uploads/"));
		Member back = Shadows.shadowOf(r).getResultIntent().getParcelableExtra("back");
		assertEquals(2, back.getIs_idcard());
		assertTrue(r.isFinishing());
	}
}
