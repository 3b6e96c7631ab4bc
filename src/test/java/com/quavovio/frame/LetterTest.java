/*
 * Tests private letters, pushes and site mail, using a WeiboTest instance as the harness for its
 * main screen, its two members me and ta, push delivery and the clock. The letters list is opened
 * from the my-home tab, a conversation is built from the intent a row click started, and letters
 * are then sent, pushed in, marked read on stop and deleted. The last step switches the same
 * ListView to site mail. A second test checks that a list loaded while offline does not leave its
 * progress dialog open. w.openMain must run first because it fills the fields that every later
 * step reads.
 */
package com.quavovio.frame;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.LetterApi;

/** Issue 13: private letters, site mail and push. */
public class LetterTest extends AppTest {
	/**
	 * Holds main, me and ta after openMain. Its pass and push methods drive the clock and deliver
	 * pushes.
	 */
	final WeiboTest w = new WeiboTest();

	/**
	 * Counts every row the list's adapter reports.
	 */
	int count(android.app.Activity a, int list) { return ((ListView) a.findViewById(list)).getAdapter().getCount(); }

	@Test
	public void exchangesLettersGetsPushedOneReadsAndDeletes() {
		w.openMain(R.id.main_tab_selfhome);
		ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
		w.pass(2000);
		old.destroy(); // the screen of a login that was logged out
		api(member("13900000073", "123456", "小云", 2), "letter", "send", "ouid", w.me.get("uid"), "content", "在吗");
		// A push that holds only a letter count. The next push names its sender and content.
		w.push("{\"letter\":1}");
		api(w.ta, "letter", "send", "ouid", w.me.get("uid"), "content", "你好呀");
		w.push("{\"fromuid\":\"" + w.ta.get("uid") + "\",\"content\":\"你好呀\"}");
		// The badge shows 2, one for each unread letter from the two senders.
		assertEquals("2", WeiboTest.text(w.main.getWindow().getDecorView(), R.id.main_tab_new_message));
		w.main.fragmentPage4.getView().findViewById(R.id.my_sixin).performClick();
		SixinActivity letters = w.next(SixinActivity.class);
		w.pass(2000);
		ListView list = (ListView) letters.findViewById(R.id.sixin_listView);
		// One conversation row for each sender.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(WeiboTest.row(list, 0), 0, 0);
		ActivityController<SixinChatActivity> chat = Robolectric.buildActivity(SixinChatActivity.class,
				org.robolectric.Shadows.shadowOf(w.main).getNextStartedActivity()).setup();
		w.pass(1000);
		// Row 0 is ta's conversation, which so far holds only "你好呀".
		assertEquals(1, count(chat.get(), R.id.id_chat_listView));
		chat.get().findViewById(R.id.id_chat_send).performClick();
		// Sending with an empty input shows only a toast and adds no row.
		assertEquals("您还未填写消息呢!", ShadowToast.getTextOfLatestToast());
		chat.get().findViewById(R.id.iv_emoticons_normal).performClick();
		w.pass(100);
		((GridView) ((ViewPager) chat.get().findViewById(R.id.vPager)).getChildAt(0)).performItemClick(null, 0, 0);
		((EditText) chat.get().findViewById(R.id.id_chat_msg)).append("你好");
		chat.get().findViewById(R.id.id_chat_send).performClick();
		w.pass(500);
		assertEquals(2, count(chat.get(), R.id.id_chat_listView));
		assertEquals("[ee_1]你好", LetterApi.letters.get(2).get("content"));
		// The recipient is stored as ta's uid in string form.
		assertEquals(String.valueOf(w.ta.get("uid")), LetterApi.letters.get(2).get("to"));
		// ta answers: the server records it and the JPush stand-in brings it to the open conversation
		api(w.ta, "letter", "send", "ouid", w.me.get("uid"), "content", "晚上好");
		w.push("{\"fromuid\":\"" + w.ta.get("uid") + "\",\"content\":\"晚上好\"}");
		assertEquals(3, count(chat.get(), R.id.id_chat_listView));
		// A push for the open conversation adds a row but leaves the badge at 2, so it is not
		// counted as unread.
		assertEquals("2", WeiboTest.text(w.main.getWindow().getDecorView(), R.id.main_tab_new_message));
		chat.pause().stop();
		w.pass(500);
		// Stopping the chat marks ta's answer, the letter stored under 3, as read on the server.
		assertEquals(true, LetterApi.letters.get(3).get("read"));
		chat.restart().resume(); // back from another screen (restart runs onStart too), pushes still reach it
		w.push("{\"fromuid\":\"" + w.ta.get("uid") + "\",\"content\":\"回来啦\"}");
		assertEquals(4, count(chat.get(), R.id.id_chat_listView));
		// edit mode: tick the second row, swipe the first away, then delete the ticked one
		letters.findViewById(R.id.sixin_edt).performClick();
		WeiboTest.row(list, 1).findViewById(R.id.sixin_checkBox).performClick();
		((ViewGroup) ((ViewGroup) WeiboTest.row(list, 0)).getChildAt(1)).getChildAt(0).performClick();
		assertEquals(1, list.getAdapter().getCount());
		letters.findViewById(R.id.sixin_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Once both rows are gone, the server's letter listing answers with status 0.
		assertTrue(api(w.me, "letter", "index", "p", 1).contains("\"status\":0"));
		letters.findViewById(R.id.znxin_radio).performClick();
		w.pass(500);
		// The same ListView now shows site mail, which holds one row.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void offlineListClosesItsProgressDialog() {
		w.openMain(R.id.main_tab_selfhome);
		// Removes the network before the list screen loads. After 2000 ms the dialog shown for
		// that load must be closed again.
		net(null);
		Robolectric.buildActivity(SixinActivity.class).setup();
		w.pass(2000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
