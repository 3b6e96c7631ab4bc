/*
 * Tests a member's page, using a MembersTest instance for setup and its static helpers names and
 * follows. One album photo, one post and a follow are stored on the server before her page is
 * opened from her card. The test then checks the profile, album and posts tabs, and a follow
 * button that follows the server's state, including during an offline press. Logging in as her
 * afterwards shows me among her fans and visitors.
 */
package com.quavovio.frame;

import static com.quavovio.frame.MembersTest.*;
import static org.junit.Assert.*;
import android.widget.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.*;

/** Issue 6: a member's page. */
public class TaInfoTest extends AppTest {
	/**
	 * Its fields, filled by openMain, hold me, her and the main screen.
	 */
	final MembersTest m = new MembersTest();

	@Test
	public void showsProfileAlbumPostsFollowsByTheServersStateAndIsSeen() throws Exception {
		m.openMain();
		AlbumApi.photos.add(map("id", 1, "uid", m.her.get("uid"), "pir", "/uploads/1.jpg"));
		api(m.her, "weibo", "send", "content", "爬山");
		// The card still carries is_follow 0, because the follow is added after the list loaded.
		follow(m.me, m.her);
		m.card().findViewById(R.id.img).performClick();
		TaInfoActivity ta = m.next(m.main);
		assertEquals("爱旅行", ((TextView) ta.findViewById(R.id.my_sign_content)).getText().toString());
		ta.findViewById(R.id.my_tab_material).performClick();
		assertEquals(1, ((GridView) ta.findViewById(R.id.xiangce_grid_view)).getAdapter().getCount());
		ta.findViewById(R.id.my_tab_weibo).performClick();
		m.pass(500);
		ListView posts = (ListView) ta.findViewById(R.id.myweibo_listView);
		// The list's adapter is wrapped. The wrapped count of 1 leaves out the extra rows.
		assertEquals(1, ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount());
		posts.performItemClick(null, posts.getCount() - 1, 0); // the load-more row
		// the card was opened with is_follow 0, the server says followed: the button unfollows, then follows,
		// also after a private letter was begun from the page
		com.selvanor.application.SelvanorApplication.getInstance().getMember().setFace250("/uploads/me.jpg");
		ta.findViewById(R.id.my_sixin).performClick();
		ta.findViewById(R.id.my_gz).performClick();
		// The first press unfollows, because the server says they are followed.
		assertFalse(follows(m.me, m.her));
		android.net.NetworkInfo was = net(null); // a follow that can't be sent leaves the button as it was
		ta.findViewById(R.id.my_gz).performClick();
		net(was);
		ta.findViewById(R.id.my_gz).performClick();
		// With the network back, the press follows again.
		assertTrue(follows(m.me, m.her));
		login(m.her);
		FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
		VisitorActivity visitors = Robolectric.buildActivity(VisitorActivity.class).setup().get();
		m.pass(2000);
		assertEquals("[阿强]", names(fans.findViewById(R.id.fans_listView)).toString());
		// Opening her page recorded me as a visitor.
		assertEquals("[阿强]", names(visitors.findViewById(R.id.fans_listView)).toString());
	}
}
