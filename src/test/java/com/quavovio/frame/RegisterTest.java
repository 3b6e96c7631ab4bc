/*
 * Tests registration, completing a profile and recovering a password on top of UiTest's helpers.
 * In these tests next returns the short class name of the screen that was started. pick opens the
 * picker behind a field and confirms it. signIn fills the login form and returns either the screen
 * it opened or the latest toast. Each screen is built fresh with start instead of from the intent
 * that led to it, unless that intent's extras are needed, as for SetpwdActivity. Server records
 * are read through the maps that member returns.
 */
package com.quavovio.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.UserApi;

/** Issue 4: register, complete the profile, recover a password. */
public class RegisterTest extends UiTest {
	/** Opens the picker behind field id and confirms it with its button ok. */
	void pick(Activity a, int id, int ok) {
		click(a, id);
		ShadowDialog.getLatestDialog().findViewById(ok).performClick();
	}

	/** Logs in on the login screen: the screen it opens, or else its toast. */
	String signIn(String user, String password) {
		LoginActivity l = start(LoginActivity.class, null);
		type(l, R.id.user_edt, user);
		type(l, R.id.password_edt, password);
		click(l, R.id.login_btn);
		// peekNextStartedActivity leaves the intent in place so next can still take it. A failed
		// login starts nothing, so its toast is returned instead.
		return shadowOf(l).peekNextStartedActivity() != null ? next(l) : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerChecksFormRefusesTakenMobileThenLogsIn() {
		// A taken mobile number, used for the duplicate check below.
		member("13800000010", "123456", "老王", 1);
		LoginActivity l = start(LoginActivity.class, null);
		click(l, R.id.register_btn);
		assertEquals(".RegeditActivity", next(l));
		RegeditActivity r = start(RegeditActivity.class, null);
		click(r, R.id.regedit_ok_btn);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(r, R.id.user_number_edt, "13800000010");
		type(r, R.id.user_email_edt, "xin@example.com");
		type(r, R.id.user_name_edt, "小新");
		// Confirms the sex picker's default.
		pick(r, R.id.user_sex_edt, R.id.dialog_model_ok);
		type(r, R.id.login_pwd_edt, "123456");
		type(r, R.id.sure_pwd_edt, "123456");
		click(r, R.id.regedit_ok_btn);
		assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
		type(r, R.id.user_number_edt, "13800000011");
		click(r, R.id.regedit_ok_btn);
		assertEquals(".WanshanActivity", next(r));
		// The new account can sign in at once.
		assertEquals(".MainActivity", signIn("13800000011", "123456"));
	}

	@Test
	public void completeProfileThenCountdownOpensMain() {
		Map<String, Object> m = member("13800000012", "123456", "小新", 1);
		login(m);
		WanshanActivity w = start(WanshanActivity.class, null);
		click(w, R.id.submit_btn);
		assertEquals("您还没上传头像", ShadowToast.getTextOfLatestToast());
		pick(w, R.id.add_head_photo, R.id.popup_gallery);
		Uri photo = Uri.parse("content://media/external/images/media/1");
		// The gallery result comes first, and its Uri leads to a crop request.
		shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
		Bitmap face = Bitmap.createBitmap(222, 222, Bitmap.Config.ARGB_8888);
		// The crop's 222x222 bitmap becomes the avatar.
		shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", face));
		pick(w, R.id.birth_edt, R.id.dialog_button_ok);
		// The birth and address pickers have their own ok buttons. The four pickers that follow
		// share dialog_model_ok.
		pick(w, R.id.address_edt, R.id.dialog_button2_ok);
		type(w, R.id.job_edt, "教师");
		for (int id : new int[] { R.id.diploma_edt, R.id.marriage_edt, R.id.salary_edt, R.id.belief_edt })
			pick(w, id, R.id.dialog_model_ok);
		click(w, R.id.submit_btn);
		assertEquals(".SuccessXinActivity", next(w));
		assertTrue(((String) m.get("face")).startsWith("/uploads/") && m.get("job").equals("教师"));
		for (String k : new String[] { "birthday", "city", "edulevel", "marriage", "wage", "religion" })
			assertNotEquals(k, "", m.get(k));
		SuccessXinActivity s = start(SuccessXinActivity.class, null);
		// Three seconds run the countdown, which then opens the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(".MainActivity", next(s));
		ActivityController<SuccessXinActivity> left = Robolectric.buildActivity(SuccessXinActivity.class).setup();
		// Stopped and destroyed before the three seconds end, this screen starts nothing.
		left.pause().stop().destroy(); // back before the count ends
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void recoverPasswordRefusesWrongCode() {
		member("13800000013", "123456", "阿芳", 2);
		LoginActivity l = start(LoginActivity.class, null);
		click(l, R.id.forgetpwd_btn);
		assertEquals(".FindpwdActivity", next(l));
		FindpwdActivity f = start(FindpwdActivity.class, null);
		click(f, R.id.pwd_get_identify);
		assertEquals("请先输入手机号码", ShadowToast.getTextOfLatestToast());
		type(f, R.id.number_edt, "13800000013");
		click(f, R.id.pwd_get_identify);
		String code = UserApi.codes.get("13800000013");
		// Picks a code that always differs from the real one: "111111" when the real code is
		// "000000", otherwise "000000".
		type(f, R.id.identify_edt, code.equals("000000") ? "111111" : "000000");
		click(f, R.id.findpwd_ok_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(f, R.id.identify_edt, code);
		click(f, R.id.findpwd_ok_btn);
		// Built from the intent f started, so it gets that intent's extras.
		SetpwdActivity s = start(SetpwdActivity.class, shadowOf(f).getNextStartedActivity());
		type(s, R.id.setpwd_edt, "654321");
		click(s, R.id.setpwd_ok_btn);
		assertEquals(".LoginActivity", next(s));
		// After the reset the old password is refused.
		assertEquals("密码错误", signIn("13800000013", "123456"));
		assertEquals(".MainActivity", signIn("13800000013", "654321"));
	}
}
