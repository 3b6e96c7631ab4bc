/*
 * Robolectric tests of the follow, fan and visitor lists and of searching among follows. They use
 * the MembersTest instance m and MembersTest's static helpers names, row and follows. Data is
 * seeded straight into Store before each screen opens. The fan and visitor screens are first
 * opened without a network and then refreshed with it, so they load once each way.
 */
package com.quavovio.frame;

import static com.quavovio.frame.MembersTest.*;
import static org.junit.Assert.*;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.*;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.Store;

/** Issue 12: follows, fans, visitors. */
public class FollowTest extends AppTest {
	final MembersTest m = new MembersTest();

	@Test
	public void listsFollowsMutualFansAndVisitors() throws Exception {
		m.openMain();
		Map<String, Object> third = member("13900000061", "123456", "小丽", 2);
		// me and her follow each other, and me also follows the third member alone.
		follow(m.me, m.her);
		follow(m.her, m.me);
		follow(m.me, third);
		// Two visits to me, one from her and one from the third member.
		Store.visits.add(map("from", "" + m.her.get("uid"), "to", "" + m.me.get("uid"), "time", "10:00"));
		Store.visits.add(map("from", "" + third.get("uid"), "to", "" + m.me.get("uid"), "time", "10:05"));
		GuanzhuActivity follows = Robolectric.buildActivity(GuanzhuActivity.class).setup().get();
		// The tab switches before the first list has loaded; background() then lets the pending
		// request finish before the looper delivers anything.
		follows.findViewById(R.id.hx_gz_radio).performClick(); // while the first list is loading
		background();
		m.pass(2000);
		NetworkInfo was = net(null); // fans and visitors first open offline, then are pulled down online
		FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
		VisitorActivity visitors = Robolectric.buildActivity(VisitorActivity.class).setup().get();
		m.pass(2000);
		net(was);
		// A pull-down refresh with the network back.
		fans.onHeaderRefresh(null);
		visitors.onHeaderRefresh(null);
		m.pass(2000);
		View list = follows.findViewById(R.id.gz_listView);
		assertEquals("[小美]", names(list).toString());
		follows.findViewById(R.id.all_gz_radio).performClick();
		// The all tab adds the one-way follow to the mutual one.
		assertEquals("[小丽, 小美]", names(list).toString());
		((ListView) list).performItemClick(null, 2, 0); // the load-more row
		View button = row(list, "小丽").findViewById(R.id.gz_guanzhu);
		// The first press unfollows and the second follows again; the button text shows the state
		// in between.
		button.performClick();
		assertFalse(follows(m.me, third));
		assertEquals("加关注", ((Button) row(list, "小丽").findViewById(R.id.gz_guanzhu)).getText().toString());
		button.performClick();
		assertTrue(follows(m.me, third));
		follows.findViewById(R.id.hx_gz_radio).performClick();
		m.pass(500);
		assertEquals("[小美]", names(list).toString());
		for (android.app.Activity a : new android.app.Activity[] { fans, visitors }) {
			ListView l = (ListView) a.findViewById(R.id.fans_listView);
			assertEquals(View.VISIBLE, l.getVisibility());
			l.performItemClick(null, l.getCount() - 1, 0); // the load-more row
		}
		// Only her follows me, so there is one fan, while both visitors are listed.
		assertEquals("[小美]", names(fans.findViewById(R.id.fans_listView)).toString());
		assertEquals("[小丽, 小美]", names(visitors.findViewById(R.id.fans_listView)).toString());
		// The visitor list is also cached under "visitor".
		assertNotNull(com.selvanor.application.SelvanorApplication.getInstance().getaCache().getAsString("visitor"));
	}

	@Test
	public void searchAmongFollowsLoadsMore() throws Exception {
		m.openMain();
		// Twelve followed members whose nicknames all match the search keyword.
		for (int i = 10; i < 22; i++)
			follow(m.me, member("139000007" + i, "123456", "友" + i, 2));
		SearchGuanzhuActivity search = Robolectric.buildActivity(SearchGuanzhuActivity.class).setup().get();
		((EditText) search.findViewById(R.id.gz_search_edt)).setText("友");
		search.findViewById(R.id.gz_search_search).performClick();
		m.pass(500);
		ListView list = (ListView) search.findViewById(R.id.gz_search_listView);
		// The first page holds 10 of the 12.
		assertEquals(10, names(list).size());
		// The load-more text in the last row fetches the remaining two.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_tv).performClick();
		m.pass(500);
		assertEquals(12, names(list).size());
		list.performItemClick(null, list.getCount() - 1, 0); // the load-more row
		((EditText) search.findViewById(R.id.gz_search_edt)).setText("静");
		search.findViewById(R.id.gz_search_search).performClick();
		m.pass(500);
		// A keyword that matches no nickname empties the list.
		assertEquals(0, names(list).size());
	}
}
