package com.quavovio.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selvanor.bin.Member;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.LetterApi;

/** Issue 13: private letters, site mail and push. */
public class LetterTest extends AppTest {
	final WeiboTest app = new WeiboTest();
	Map<String, Object> me, ta, ta2;

	@Before
	public void members() {
		me = member("13900000081", "123456", "小林", 1);
		me.put("face100", "/uploads/me.jpg");
		ta = member("13900000082", "123456", "小美", 2);
		ta2 = member("13900000083", "123456", "小云", 2);
		login(me);
		app.main = Robolectric.buildActivity(MainActivity.class).setup().get();
		app.pass(2000);
	}

	int count(int list, android.app.Activity a) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	void tick(ListView list, int row) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.sixin_checkBox).performClick();
	}

	@Test
	public void exchangesLettersReadsAndDeletes() {
		WeiboTest.api(ta2, "letter", "send", "ouid", me.get("uid"), "content", "在吗");
		WeiboTest.api(ta, "letter", "send", "ouid", me.get("uid"), "content", "你好呀");
		app.main.findViewById(R.id.main_tab_selfhome).performClick();
		app.pass(3000);
		app.main.fragmentPage4.getView().findViewById(R.id.my_sixin).performClick();
		SixinActivity letters = app.next(SixinActivity.class);
		app.pass(2000);
		ListView list = (ListView) letters.findViewById(R.id.sixin_listView);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		ActivityController<SixinChatActivity> chat = Robolectric.buildActivity(SixinChatActivity.class,
				shadowOf(app.main).getNextStartedActivity()).setup();
		app.pass(1000);
		assertEquals(1, count(R.id.id_chat_listView, chat.get()));
		chat.get().findViewById(R.id.id_chat_send).performClick();
		assertEquals("您还未填写消息呢!", ShadowToast.getTextOfLatestToast());
		((EditText) chat.get().findViewById(R.id.id_chat_msg)).setText("你好");
		chat.get().findViewById(R.id.iv_emoticons_normal).performClick();
		app.pass(100);
		((GridView) ((ViewPager) chat.get().findViewById(R.id.vPager)).getChildAt(0)).performItemClick(null, 0, 0);
		chat.get().findViewById(R.id.id_chat_send).performClick();
		app.pass(500);
		assertEquals(2, count(R.id.id_chat_listView, chat.get()));
		assertEquals("[ee_1]你好", LetterApi.letters.get(2).get("content"));
		assertEquals(String.valueOf(ta.get("uid")), LetterApi.letters.get(2).get("to"));
		chat.pause().stop();
		app.pass(500);
		assertEquals(true, LetterApi.letters.get(1).get("read"));

		letters.findViewById(R.id.sixin_edt).performClick();
		tick(list, 1);
		letters.findViewById(R.id.sixin_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		tick(list, 0);
		letters.findViewById(R.id.sixin_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(WeiboTest.api(me, "letter", "index", "p", 1).contains("\"status\":0"));

		letters.findViewById(R.id.znxin_radio).performClick();
		app.pass(500);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void pushedLetterRaisesBadgeAndShowsInOpenChat() {
		Member other = new Member();
		other.setUid(String.valueOf(ta.get("uid")));
		other.setNickname("小美");
		SixinChatActivity chat = Robolectric.buildActivity(SixinChatActivity.class,
				new Intent().putExtra("member", other).putExtra("flag", 1)).setup().get();
		app.pass(1000);
		assertEquals(0, count(R.id.id_chat_listView, chat));
		WeiboTest.api(ta, "letter", "send", "ouid", me.get("uid"), "content", "晚上好");
		chat.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
				"{\"fromuid\":\"" + ta.get("uid") + "\",\"nickname\":\"小美\",\"content\":\"晚上好\"}"));
		app.pass(100);
		assertEquals("1", ((TextView) app.main.findViewById(R.id.main_tab_new_message)).getText().toString());
		assertEquals(1, count(R.id.id_chat_listView, chat));
		assertEquals(1, LetterApi.letters.size());
	}
}
