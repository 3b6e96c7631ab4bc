/*
 * Tests logging out, verifying a mobile number and uploading an id card. The tests read the
 * server's member records, which member returns as live maps. To check that an empty field sends
 * nothing, the mobile test swaps two server routes for recorders and then re-registers UserApi. A
 * verification code is read from UserApi.codes after it has been requested.
 */
package com.quavovio.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvanor.bin.Member;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.UserApi;

/** Issue 14: logout, verification. */
public class SettingTest extends UiTest {
	@Test
	public void logoutThenRelaunchOpensLogin() {
		login(member("13800000020", "123456", "阿明", 1));
		SettingActivity s = start(SettingActivity.class, null);
		click(s, R.id.setting_out);
		ShadowDialog.getLatestDialog().findViewById(R.id.demo_ok).performClick();
		idle();
		assertEquals(".LoginActivity", next(s));
		// Logout finishes the settings screen and leaves no token on the server.
		assertTrue(s.isFinishing() && Store.tokens.isEmpty());
		// On relaunch the welcome screen goes to login, because there is no session.
		assertEquals(".LoginActivity", next(start(WelcomeActiviry.class, null)));
	}

	@Test
	public void verifyMobilePostsNothingWhileEmpty() {
		Map<String, Object> m = member("13800000021", "123456", "阿明", 1);
		login(m);
		MainActivity a = start(MainActivity.class, null);
		pass(2000);
		click(a, R.id.main_tab_selfhome);
		View mobile = a.fragmentPage4.getView().findViewById(R.id.is_mobile);
		mobile.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		final Set<String> posted = new HashSet<String>();
		StubServer.route("user", "sjyzm", r -> Json.fail(r.path + posted.add(r.path)));
		// Each route records its path. Json.fail gets the path joined with add's result.
		StubServer.route("user_auth", "shouji", r -> Json.fail(r.path + posted.add(r.path)));
		d.findViewById(R.id.rz_get_identify).performClick();
		d.findViewById(R.id.rz_mobile_btn).performClick();
		idle();
		UserApi.register();
		// With the field empty, neither press sends a request and the dialog stays open.
		assertTrue(posted.isEmpty() && d.isShowing());
		((EditText) d.findViewById(R.id.rz_edt)).setText("13800000099");
		d.findViewById(R.id.rz_get_identify).performClick();
		((EditText) d.findViewById(R.id.rz_identify_edt)).setText(UserApi.codes.get("13800000099"));
		d.findViewById(R.id.rz_mobile_btn).performClick();
		idle();
		// A correct code sets is_mobile on the server to 1.
		assertEquals(1, ((Number) m.get("is_mobile")).intValue());
		// Takes away the intent from the verification, so the next read returns the one from the
		// second tap.
		shadowOf(a).getNextStartedActivity();
		mobile.performClick();
		// Once verified, a tap opens MobileRZActivity, which shows the number.
		TextView shown = start(MobileRZActivity.class, shadowOf(a).getNextStartedActivity()).findViewById(R.id.mobile_number);
		assertEquals("13800000099", shown.getText().toString());
	}

	@Test
	public void uploadIdCardTurnsMarkToUnderReview() {
		Map<String, Object> m = member("13800000022", "123456", "阿明", 1);
		login(m);
		Member p = new Member();
		p.setRzStatus(0);
		RenZhengActivity r = start(RenZhengActivity.class, new Intent().putExtra("person", p));
		// Called directly with request code 1 and no data, as if a picture had been chosen.
		r.onActivityResult(1, Activity.RESULT_OK, null);
		click(r, R.id.rz_save_btn);
		assertEquals(2, ((Number) m.get("is_idcard")).intValue());
		assertTrue(((String) m.get("cardpic")).startsWith("/uploads/"));
		// The result's "back" Member carries is_idcard 2, the same as the server, before the
		// screen finishes.
		assertEquals(2, shadowOf(r).getResultIntent().<Member> getParcelableExtra("back").getIs_idcard());
		assertTrue(r.isFinishing());
	}
}
