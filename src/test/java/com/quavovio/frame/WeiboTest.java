/*
 * Robolectric tests of the weibo feed against the stub server. Posts, comments and follows are
 * made with api calls, then the fragment's own handlers (onHeaderRefresh, onScroll,
 * onScrollStateChanged, onActivityResult) are called directly, and the lists, the badge and the
 * server-side WeiboApi.posts and Store.images are checked. openMain fills the shared fields main,
 * feed, me and ta and must run first in every test that uses them. next builds a screen the app
 * started from its recorded intent. reply reads a reply screen's result from its shadow, and the
 * test hands that result to onActivityResult itself, with request code 0 after a reply, 1 after
 * publishing and 3 after a delete.
 */
package com.quavovio.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;
import cn.jpush.android.api.JPushInterface;
import com.selvanor.bin.PList;
import com.selvanor.ui.*;
import java.io.*;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import stubserver.*;

/** Issue 7: the feed, a post, comments and forwards, my comments and forwards, publishing. */
public class WeiboTest extends AppTest {
	/**
	 * Set by openMain; the picker test never calls it, so these stay null there.
	 */
	MainActivity main;
	FragmentPage2 feed;
	Map<String, Object> me, ta;

	/** Logs me in and opens the main screen on a tab; ta is another member. */
	void openMain(int tab) {
		login(me = member("13900000071", "123456", "小林", 1));
		me.put("face100", "/uploads/me.jpg");
		ta = member("13900000072", "123456", "小美", 2);
		// msgListeners is static and so survives from one test to the next; clearing it before
		// mainOn means a later push reaches only listeners added from here on.
		com.example.jpushdemo.MyPushMessageReceiver.msgListeners.clear(); // screens of earlier tests
		main = mainOn(tab);
		feed = main.fragmentPage2;
	}

	/**
	 * No convertView is passed, so every call builds the row anew from the adapter's current data;
	 * the tests call it again after each change rather than keep an old row.
	 */
	static View row(ListView list, int i) { return list.getAdapter().getView(i, null, list); }
	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
	ListView feedList() { return (ListView) feed.getView().findViewById(R.id.weibo_listView); }
	void refresh() { feed.onHeaderRefresh(null); pass(1500); }

	/** A message as the JPush stand-in delivers it to MyPushMessageReceiver. */
	void push(String json) { main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json)); pass(100); }

	<T extends Activity> T next(Class<T> type) { return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get(); }

	/** Writes into the reply screen just started, sends it and returns its result. */
	Intent reply(String text) {
		ReplyWeiboActivity reply = next(ReplyWeiboActivity.class);
		((EditText) reply.findViewById(R.id.weibo_input)).setText(text);
		reply.findViewById(R.id.ok_btn).performClick();
		pass(300);
		// The result is only read from the shadow, not delivered; callers pass it to
		// onActivityResult of the screen that started the reply.
		return shadowOf(reply).getResultIntent();
	}

	@Test
	public void feedPagesFollowsShowsImagesBadgeAndNewPost() throws Exception {
		openMain(R.id.main_tab_weibo);
		// Twelve posts from ta, only the twelfth with a mini value; shown newest first, that post
		// is row 0, whose picture grid is clicked further down.
		for (int i = 1; i <= 12; i++)
			api(ta, "weibo", "send", "content", "动态" + i, "mini", i == 12 ? "aGVsbG8=" : "");
		refresh();
		assertEquals(10, feed.list.size());
		// First item 0 plus 11 visible equals the 11 items (10 posts and the load-more row), so
		// the list is at its bottom; scroll state 0 is idle, which asks for page 2.
		feed.onScroll(null, 0, 11, 11);
		feed.onScrollStateChanged(null, 0);
		feed.onScrollStateChanged(null, 0); // stopped at the bottom again before the page came
		pass(500);
		// Two idle calls at the bottom still give 12, not 14: page 2's two posts were added once.
		assertEquals(12, feed.list.size());
		// Position 12 is the load-more row after 12 posts; clicking it must start no post screen.
		feedList().performItemClick(null, 12, 0); // the load-more row
		assertNull(shadowOf(main).getNextStartedActivity());
		for (int i = 13; i <= 21; i++)
			api(ta, "weibo", "send", "content", "动态" + i);
		feed.onScroll(null, 0, 11, 11);
		feed.onScrollStateChanged(null, 0);
		background(); // page 3 is on its way when the 关注 tab opens
		((GridView) row(feedList(), 0).findViewById(R.id.weibo_grid_img)).performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ImgDialog);
		feed.getView().findViewById(R.id.he_radio).performClick();
		pass(500);
		assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.weibo_layout).getVisibility());
		// The server now holds 21 posts, 10 to a page, so page 3 holds only the 21st: 12 becomes
		// 13.
		assertEquals(13, feed.list.size()); // the page asked for on the other tab went to it
		follow(me, ta);
		refresh();
		// After the follow, the 关注 tab holds the first 10 of ta's 21 posts plus the load-more row,
		// while feed.list keeps the other tab's 13.
		assertEquals(10 + 1, feedList().getAdapter().getCount());
		row(feedList(), 0).findViewById(R.id.weibo_zhuanfa).performClick();
		feed.onActivityResult(0, 1, reply("转"));
		assertEquals(10 + 1, feedList().getAdapter().getCount()); // the 关注 tab's post comes back to it
		feed.onActivityResult(3, 1, new Intent().putExtra("position", 0)); // deleted in the post's screen
		// The position is removed from the open tab only: the 关注 tab drops to 9 rows while
		// feed.list stays at 13.
		assertEquals(9 + 1, feedList().getAdapter().getCount());
		assertEquals(13, feed.list.size());
		push("{\"weibo\":3}");
		// The badge shows the weibo count from the pushed JSON as its text.
		assertEquals("3", text(main.getWindow().getDecorView(), R.id.main_tab_new_weibo));
		feed.getView().findViewById(R.id.faweibo).performClick();
		PublishActivity publish = next(PublishActivity.class);
		for (int button : new int[] { R.id.img_left_btn, R.id.xc_ok }) { // back, then OK, before choosing a picture
			publish.findViewById(R.id.weibo_xc).performClick();
			android.app.Dialog pictures = ShadowDialog.getLatestDialog();
			pictures.findViewById(button).performClick();
			assertFalse(pictures.isShowing());
		}
		publish.findViewById(R.id.faweibo_express).performClick();
		pass(100);
		((GridView) ((ViewPager) publish.findViewById(R.id.vPager)).getChildAt(0)).performItemClick(null, 0, 0);
		((EditText) publish.findViewById(R.id.weibo_input)).append("早上好");
		// Storage is marked mounted before the camera button is pressed; the file the app asks the
		// camera to fill is the output Uri of the intent it starts for a result, and the test
		// writes a 60 by 60 JPEG there itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		publish.findViewById(R.id.weibo_take).performClick();
		File photo = new File(((android.net.Uri) shadowOf(publish).getNextStartedActivityForResult().intent.getParcelableExtra("output")).getPath());
		photo.getParentFile().mkdirs();
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(photo));
		android.os.Bundle saved = new android.os.Bundle();
		publish.onSaveInstanceState(saved); // the system drops the screen while the camera is open
		publish = Robolectric.buildActivity(PublishActivity.class).setup(saved).get();
		// The result carries no data, so the restored screen can only find the photo through the
		// state saved above; the checks at the end depend on it doing so.
		publish.onActivityResult(1, Activity.RESULT_OK, null);
		publish.findViewById(R.id.ok_btn).performClick();
		pass(2500);
		feed.onActivityResult(1, 1, shadowOf(publish).getResultIntent());
		pass(500);
		assertEquals("[ee_1]早上好", feed.list.get(0).getContent());
		// WeiboApi.posts.get(0) is the newest post on the server; its mini value being a key of
		// Store.images shows a picture was uploaded with it.
		assertTrue(Store.images.containsKey(WeiboApi.posts.get(0).get("mini")));
	}

	@Test
	public void postCommentsRepliesForwardsMineAndDeletes() {
		openMain(R.id.main_tab_weibo);
		api(me, "weibo", "send", "content", "今天天气好");
		// ta comments on my post, so the post screen opens with one comment.
		api(ta, "weibo", "comment", "wid", WeiboApi.posts.get(0).get("id"), "content", "是啊");
		refresh();
		feedList().performItemClick(row(feedList(), 0), 0, 0);
		ZhengWenActivity post = next(ZhengWenActivity.class);
		ListView comments = (ListView) post.findViewById(R.id.mlistView);
		assertEquals(1, comments.getAdapter().getCount());
		post.findViewById(R.id.zhengwen_comment).performClick();
		next(ReplyWeiboActivity.class).findViewById(R.id.ok_btn).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		post.findViewById(R.id.zhengwen_comment).performClick();
		Intent thanks = reply("谢谢");
		post.onActivityResult(0, 1, thanks);
		// Handing the reply's result to the post screen adds the new comment to its list, so 1
		// becomes 2.
		assertEquals(2, comments.getAdapter().getCount());
		List<PList> pllist = thanks.<com.selvanor.bin.Weibo>getParcelableExtra("weibo").getPllist();
		assertTrue(pllist.get(pllist.size() - 1).getFace().startsWith("drawable://")); // my default avatar
		row(comments, 0).findViewById(R.id.pl_reply).performClick();
		com.selvanor.bin.Weibo replied = reply("再回复").getParcelableExtra("weibo");
		// Three comments now: ta's, my reply to the post and my reply to ta's comment; the Weibo
		// returned by the reply carries the same count.
		assertEquals(3, WeiboApi.posts.get(0).get("comment"));
		assertEquals(3, replied.getComment());
		assertEquals(0, replied.getKeep());
		row(feedList(), 0).findViewById(R.id.weibo_zhuanfa).performClick();
		feed.onActivityResult(0, 1, reply("转一下"));
		// The forward is now the newest post at index 0, which moves the original to index 1 with
		// one turn; feed row 0 shows that count.
		assertEquals(1, WeiboApi.posts.get(1).get("turn"));
		assertEquals("转发1", text(row(feedList(), 0), R.id.weibo_zhuanfa));
		CommentAndZanActivity mine = Robolectric.buildActivity(CommentAndZanActivity.class).setup().get();
		mine.findViewById(R.id.zan_radio).performClick(); // before the comments have come
		pass(2000);
		ListView plz = (ListView) mine.findViewById(R.id.plz_listView);
		// Switching to forwards while the comments were still loading must still leave the
		// forwards showing once both have arrived.
		assertEquals("转一下", text(row(plz, 0), R.id.cr_comment));
		// One forward plus one extra row, as in the feed's 10 + 1.
		assertEquals(1 + 1, plz.getAdapter().getCount());
		mine.findViewById(R.id.comment_radio).performClick();
		pass(500);
		assertEquals("是啊", text(row(plz, 0), R.id.cr_comment));
		assertEquals(1 + 1, plz.getAdapter().getCount());

		post.findViewById(R.id.weibo_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(300);
		// The post screen's own result goes to the feed with request code 3: my only feed row
		// goes, and on the server only the forward is left.
		feed.onActivityResult(3, 1, shadowOf(post).getResultIntent());
		assertEquals(0, feed.list.size());
		assertEquals(1, WeiboApi.posts.size());
	}

	@Test
	public void forwardedPostOpensWithAllItsPictures() {
		openMain(R.id.main_tab_weibo);
		api(ta, "weibo", "send", "content", "三张", "mini", "aGVsbG8=", "medium", "aGVsbG8=", "max", "aGVsbG8=");
		api(me, "weibo", "turn", "turnid", WeiboApi.posts.get(0).get("id"), "content", "转");
		refresh();
		// weibo_zf is the forwarded post shown inside my forward's row; its screen must show all
		// three of ta's pictures.
		row(feedList(), 0).findViewById(R.id.weibo_zf).performClick();
		ZhengWenActivity post = next(ZhengWenActivity.class);
		assertEquals(3, ((GridView) post.findViewById(R.id.weibo_grid_img)).getAdapter().getCount());
	}

	/** Publishing's picture picker: a checked row's view is reused for another picture. */
	@Test
	public void pickerRowReusedForAnotherPictureKeepsEachChoice() {
		Context c = org.robolectric.RuntimeEnvironment.getApplication();
		Map<Integer, Boolean> none = new HashMap<Integer, Boolean>(), unchecked = new HashMap<Integer, Boolean>();
		unchecked.put(0, false);
		unchecked.put(1, false);
		// Runs once with no entries and once with both set to false, so a missing key and false
		// must both read as unchecked.
		for (Map<Integer, Boolean> initial : Arrays.asList(none, unchecked)) {
			final List<Object> chosen = new ArrayList<Object>();
			com.selvanor.adapter.PhotoGrallyAdapter a = new com.selvanor.adapter.PhotoGrallyAdapter(c, com.selvanor.wheel.ScreenInfo.getInstance(c),
					Arrays.asList("/a.jpg", "/b.jpg"), null, (list, param) -> { chosen.clear(); chosen.add(list); chosen.add(param); }, new com.selvanor.util.Util(c), initial);
			View v = a.getView(0, null, null);
			v.findViewById(R.id.photo_checkBox).performClick();
			// The view checked for item 0 is passed back as convertView for item 1, which must
			// show unchecked: the choice belongs to the position, not to the reused view.
			assertFalse(((CheckBox) a.getView(1, v, null).findViewById(R.id.photo_checkBox)).isChecked());
			assertEquals(1, ((List<?>) chosen.get(0)).size());
			// The callback got one chosen picture and a map marking position 0 as chosen; chosen
			// is cleared on every call, so this is the latest call's data.
			assertEquals(true, ((Map<?, ?>) chosen.get(1)).get(0));
		}
	}
}
