/*
 * Tests the members tab, nearby people, searches and choosing a partner. openMain registers me and
 * her, gives her a height, a position and an intro, logs me in and builds the main screen. Its
 * fields me, her and main are read by every helper, and TaInfoTest reuses them through its own
 * instance. next builds whatever activity was started last, from its own intent. names and row
 * work on the Member items of any list, card finds her cell in the members grid, and follows asks
 * the server about a follow. Some tests swap a server route to record requests, and the route is
 * re-registered afterwards.
 */
package com.quavovio.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Member;
import com.selvanor.ui.SearchDialog;
import java.util.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import stubserver.*;

/** Issue 5: the members tab, nearby people, searches, choosing a partner. */
public class MembersTest extends AppTest {
	/**
	 * member returns the record the server keeps, so changing it with put or putAll changes what
	 * the server reports.
	 */
	Map<String, Object> me, her;
	MainActivity main;

	void openMain() {
		me = member("13900000051", "123456", "阿强", 1);
		her = member("13900000052", "123456", "小美", 2);
		her.putAll(map("height", 168, "lat", 31.2, "lng", 121.4, "intro", "爱旅行"));
		login(me);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pass(3000);
	}

	static boolean follows(Map<String, Object> a, Map<String, Object> b) {
		// Uids are turned into strings with "" + before the server is asked.
		return FollowApi.follows("" + a.get("uid"), "" + b.get("uid"));
	}

	<T extends Activity> T next(Activity from) throws Exception {
		// With no started activity, i is null and the next line throws. T is cast without a check,
		// so a wrong type fails only where the result is used.
		Intent i = shadowOf(from).getNextStartedActivity();
		T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		pass(2000);
		return a;
	}

	static List<String> names(View list) {
		List<String> l = new ArrayList<String>();
		ListAdapter a = ((ListView) list).getAdapter();
		// Only Member items are counted, so a load-more row is skipped.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Member)
				l.add(((Member) a.getItem(i)).getNickname());
		return l;
	}
	static View row(View list, String name) {
		// Uses the name's index in names as the adapter position, which matches only while no
		// non-Member row comes before it.
		return ((ListView) list).getAdapter().getView(names(list).indexOf(name), null, (ListView) list);
	}

	View card() {
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		int i = 0;
		// The loop has no bound, so 小美 must be in the fragment's list. Her index there is used as
		// the grid position.
		while (!main.fragmentPage1.list.get(i).getNickname().equals("小美"))
			i++;
		return grid.getAdapter().getView(i, null, grid);
	}

	@Test
	public void membersTabFollowsUnfollowsAndDates() {
		openMain();
		View card = card();
		card.findViewById(R.id.img_gz).performClick();
		assertTrue(follows(me, her));
		card.findViewById(R.id.img_gz).performClick();
		// The second press asks for confirmation, and demo_ok carries out the unfollow.
		ShadowDialog.getLatestDialog().findViewById(R.id.demo_ok).performClick();
		assertFalse(follows(me, her));
		card.findViewById(R.id.yueta).performClick();
		pass(300);
		// yueta switches the main screen to the route tab.
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_route)).isChecked());
	}

	@Test
	public void nearbyNearestFirstAndFollowCount() throws Exception {
		openMain();
		member("13900000053", "123456", "远方", 2).putAll(map("lat", 45.7, "lng", 126.6));
		// Sets the device position to 31.21, 121.41, close to her 31.2, 121.4 and far from 45.7,
		// 126.6.
		SelvanorApplication.getInstance().map.putAll(map("lat", 31.21, "lng", 121.41));
		main.findViewById(R.id.search_near_btn).performClick();
		BfjActivity bfj = next(main);
		bfj.findViewById(R.id.shaixuan).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_girl).performClick();
		// The regex checks the order: 小美, the nearer one, comes before 远方.
		assertTrue(names(bfj.findViewById(R.id.listView_Attention)).toString().matches(".*小美.*远方.*"));
		View row = row(bfj.findViewById(R.id.listView_Attention), "小美");
		row.findViewById(R.id.bfj_guanzhu).performClick();
		// The logged-in member's follow count goes 1 after follow and 0 after unfollow.
		assertEquals(1, SelvanorApplication.getInstance().getMember().getFollow());
		row.findViewById(R.id.bfj_guanzhu).performClick();
		assertEquals(0, SelvanorApplication.getInstance().getMember().getFollow());
	}

	@Test
	public void searchesByHeightAndByNickname() throws Exception {
		openMain();
		member("13900000054", "123456", "高个", 2).put("height", 190);
		// Ten more members of her height, which makes eleven matches, one more than a first page
		// of ten.
		for (int i = 0; i < 10; i++)
			member("1390000009" + i, "123456", "同高" + i, 2).put("height", her.get("height"));
		main.findViewById(R.id.bindex_btn).performClick();
		BsresultActivity bs = next(main);
		bs.findViewById(R.id.term_search_btn).performClick();
		// Searching before choosing a term opens a result screen that shows search_tip.
		assertEquals(View.VISIBLE, next(bs).findViewById(R.id.search_tip).getVisibility());
		bs.findViewById(R.id.term_height).performClick();
		// Confirms the height picker's default range. The results at 277 show it takes 168 and
		// leaves out 190.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		bs.findViewById(R.id.term_search_btn).performClick();
		SearchResultActivity result = next(bs);
		result.onScroll(null, 0, 10, 10);
		// Scrolling to the end, 10 of 10 rows, and then going idle loads the next page, so more
		// than ten names follow.
		result.onScrollStateChanged(null, 0);
		pass(500);
		List<String> l = names(result.findViewById(R.id.listView_search_result));
		assertTrue(l.size() > 10 && l.contains("小美") && !l.contains("高个"));
		((EditText) bs.findViewById(R.id.nicheng_edt)).setText("小美");
		bs.findViewById(R.id.search_begin_btn).performClick();
		assertEquals("[小美]", names(bs.findViewById(R.id.listView_id)).toString());
		// a second search pages on from its own first page
		bs.findViewById(R.id.search_begin_btn).performClick();
		final List<String> pages = new ArrayList<String>();
		// pages.add always returns true, so the failure message is "true". The concatenation only
		// lets the page be recorded inside the handler's expression.
		StubServer.route("member", "search", r -> Json.fail("" + pages.add(r.p("page"))));
		ListView ids = (ListView) bs.findViewById(R.id.listView_id);
		shadowOf(ids).getOnScrollListener().onScroll(ids, 0, 1, 1);
		shadowOf(ids).getOnScrollListener().onScrollStateChanged(ids, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		FollowApi.register();
		// Only page 2 was asked for, so the second nickname search restarted its paging at page 1.
		assertEquals("[2]", pages.toString());
	}

	@Test
	public void offlineStartLeavesNoSpinner() {
		login(member("13900000055", "123456", "阿东", 1));
		net(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pass(3000);
		assertNoSpinner();
	}

	@Test
	public void choosesAPartnerFromTheListOrASearch() throws Exception {
		openMain();
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		pass(500);
		ListView list = (ListView) s.findViewById(R.id.member_listView);
		// The last row is the load-more row. The index of 小美 is read after it has loaded.
		list.performItemClick(null, list.getCount() - 1, 0); // the load-more row
		list.performItemClick(null, names(list).indexOf("小美"), 0);
		// The chosen member's uid comes back as a string extra.
		assertEquals("" + her.get("uid"), shadowOf(s).getResultIntent().getStringExtra("uid"));
		s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		s.findViewById(R.id.edt_name).performClick();
		BsresultActivity bs = next(s);
		bs.findViewById(R.id.term_height).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		bs.findViewById(R.id.term_search_btn).performClick();
		// When the term search is started from the partner chooser, its results open in a
		// SearchDialog.
		SearchDialog found = (SearchDialog) ShadowDialog.getLatestDialog();
		list = (ListView) found.findViewById(R.id.listView_search_object);
		found.onScroll(list, 0, list.getCount(), list.getCount());
		// A scroll state of 0 is idle. Scrolling to the end again reaches past the last page.
		found.onScrollStateChanged(list, 0); // past the last page
		assertEquals(View.VISIBLE, found.findViewById(R.id.mLayout_object).getVisibility());
		StubServer.route("member", "search", r -> "<html>502 Bad Gateway</html>");
		found.onScrollStateChanged(list, 0);
		FollowApi.register();
		// An HTML answer to the next page request leaves the dialog open.
		assertTrue(found.isShowing());
		list.performItemClick(null, names(list).indexOf("小美"), 0);
		// Choosing from the dialog sets the term screen's result name.
		assertEquals("小美", shadowOf(bs).getResultIntent().getStringExtra("name"));
	}
}
