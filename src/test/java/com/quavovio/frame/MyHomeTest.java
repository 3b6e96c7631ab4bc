/*
 * Tests the my-home tab. openHome logs a member in and keeps the tab's fragment in home. find
 * looks views up inside the fragment, and click presses one and lets 300 ms pass. pinfo reads the
 * profile back from the server, so checks do not depend on what the screen shows. edit opens a
 * part, types into it and saves it, and the tests then check each field through pinfo. Other tests
 * cover two pickers on one screen, the more row of the posts list, changing the avatar through the
 * gallery and crop results, and the prompt shown when leaving with a part still open.
 */
package com.quavovio.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.selvanor.bin.Member;
import com.selvanor.ui.FragmentPage4;
import com.selvanor.ui.ModelDialog;
import com.selvanor.util.JsonUtilty;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import selvanor.wheel.widget.WheelView;
import stubserver.Store;

/** Issue 8: the my-home tab, its profile page, the avatar and the unsaved-parts prompt. */
public class MyHomeTest extends AppTest {
	MainActivity main;
	FragmentPage4 home;
	/**
	 * The server's record for the logged-in member, set by openHome.
	 */
	Map<String, Object> me;

	/** Logs a member in, opens the main screen and its my-home tab. */
	void openHome() {
		login(me = member("13900000008", "123456", "小周", 1));
		main = mainOn(R.id.main_tab_selfhome);
		home = main.fragmentPage4;
	}

	View find(int id) {
		return home.getView().findViewById(id);
	}

	void click(int id) {
		find(id).performClick();
		// 300 ms lets the work posted by the press, and its request, finish before the next step.
		pass(300);
	}

	Member pinfo() {
		// Parses the server's pinfo answer into a Member through JsonUtilty.
		return JsonUtilty.getPerson(api(me, "member", "pinfo"));
	}

	/** First press opens the part for editing, the second saves it. */
	void edit(int button, int field, String text) {
		click(button);
		((EditText) find(field)).setText(text);
		click(button);
		// Only the second press saves, and it shows this toast.
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editsEachPartAndSeesItInPinfo() {
		openHome();
		edit(R.id.btn_bianji_save, R.id.edt_bianji, "爱笑的人");
		edit(R.id.btn_intro_save, R.id.edt_intro, "喜欢旅行和摄影");
		edit(R.id.btn_base_save, R.id.base_job, "教师");
		edit(R.id.btn_ziliao_save, R.id.detail_major, "数学");
		click(R.id.btn_stander_save);
		click(R.id.stand_diploma);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_model_ok).performClick();
		String diploma = ((EditText) find(R.id.stand_diploma)).getText().toString();
		// The diploma part is filled by its picker, so the picker's default is confirmed and its
		// text is read for comparison.
		click(R.id.btn_stander_save);
		Member m = pinfo();
		// The fields cross over on the server: edt_bianji is saved as intro and edt_intro as
		// userinfo.
		assertEquals("爱笑的人", m.getIntro());
		assertEquals("喜欢旅行和摄影", m.getUserinfo());
		assertEquals("教师", m.getJob());
		assertEquals("数学", m.getSpecialty());
		assertEquals(diploma, m.getZo_edulevel());
		assertEquals("爱笑的人", ((TextView) find(R.id.my_sign_content)).getText().toString());

		// two pickers of one screen: OK of the first reads its own wheel
		EditText height = new EditText(main);
		ModelDialog first = new ModelDialog(main, height, R.style.myDialogTheme, "height", home.screenInfo);
		ModelDialog second = new ModelDialog(main, new EditText(main), R.style.myDialogTheme, "sex", home.screenInfo);
		first.show();
		((WheelView) first.findViewById(R.id.model)).setCurrentItem(30);
		first.dismiss();
		second.show();
		second.dismiss();
		first.show();
		first.findViewById(R.id.dialog_model_ok).performClick();
		// Wheel item 30 reads as 170cm. Showing a second picker in between does not change the
		// first one's wheel.
		assertEquals("170cm", height.getText().toString());
	}

	@Test
	public void tappingTheWeiboListsMoreRowOpensNothing() {
		openHome();
		for (int i = 1; i <= 5; i++)
			api(me, "weibo", "send", "content", "动态" + i);
		click(R.id.my_tab_weibo);
		pass(1500);
		ListView list = (ListView) find(R.id.myweibo_listView);
		// Five posts plus one more row.
		assertEquals(5 + 1, list.getAdapter().getCount());
		// Position 5 is the more row, and clicking it starts no activity.
		list.performItemClick(null, 5, 0); // the row of the more button, beside it
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void changesTheAvatar() {
		openHome();
		click(R.id.my_head_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_gallery).performClick();
		ShadowActivity shadow = shadowOf(main);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// The gallery returns an image Uri, and the screen then asks for a crop.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop returns a 150x150 bitmap under "data", and the screen saves it as the avatar.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(photo, ((BitmapDrawable) ((ImageView) find(R.id.my_head_img)).getDrawable()).getBitmap());
		String face = pinfo().getFace250();
		// The stored avatar's path, with the host removed, is a key among the uploaded images.
		assertTrue(face, Store.images.containsKey(face.replace("http://www.photos.example", "")));
	}

	@Test
	public void leavingWithAnUnsavedPartAsks() {
		openHome();
		// A single press leaves the base part open and unsaved.
		click(R.id.btn_base_save);
		main.findViewById(R.id.main_tab_weibo).performClick();
		pass(300);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Leaving for another tab brings a prompt naming 基本资料.
		assertTrue(((TextView) prompt.findViewById(R.id.demo_message)).getText().toString().contains("基本资料"));
		prompt.findViewById(R.id.demo_cancel).performClick();
		pass(300);
		assertFalse(home.zilao.isPress.get(0));
		// After cancel, the part is no longer pressed and its job field is locked again.
		assertFalse(find(R.id.base_job).isEnabled());
	}
}
