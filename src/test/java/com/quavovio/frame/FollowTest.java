package com.quavovio.frame;

import static com.quavovio.frame.MembersTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.selvanor.util.HttpUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

/** Issue 12: follows, fans, visitors. */
public class FollowTest extends AppTest {
	final MembersTest m = new MembersTest();

	/** a opens b's page. */
	static void visit(Map<String, Object> a, Map<String, Object> b) {
		Store.tokens.put("t" + a.get("uid"), "" + a.get("uid"));
		HttpUtil.sendPostMethod("http://www.app.example/index.php?m=appinterface&c=member&a=findmember",
				map("token", "t" + a.get("uid"), "uid", b.get("uid")), "utf-8");
	}

	@Test
	public void listsFollowsMutualFansAndVisitors() throws Exception {
		m.openMain();
		Map<String, Object> third = member("13900000061", "123456", "小丽", 2);
		follow(m.me, m.her);
		follow(m.her, m.me);
		follow(m.me, third);
		visit(m.her, m.me);
		visit(third, m.me);
		GuanzhuActivity follows = Robolectric.buildActivity(GuanzhuActivity.class).setup().get();
		FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
		VisitorActivity visitors = Robolectric.buildActivity(VisitorActivity.class).setup().get();
		m.pass(2000);
		View list = follows.findViewById(R.id.gz_listView);
		assertEquals("[小丽, 小美]", names(list).toString());
		View button = row(list, "小丽").findViewById(R.id.gz_guanzhu);
		button.performClick();
		assertFalse(follows(m.me, third));
		button.performClick();
		assertTrue(follows(m.me, third));
		follows.findViewById(R.id.hx_gz_radio).performClick();
		m.pass(500);
		assertEquals("[小美]", names(list).toString());
		assertEquals("[小美]", names(fans.findViewById(R.id.fans_listView)).toString());
		button = row(fans.findViewById(R.id.fans_listView), "小美").findViewById(R.id.gz_guanzhu);
		assertEquals("互相关注", ((Button) button).getText().toString());
		assertEquals("[小丽, 小美]", names(visitors.findViewById(R.id.fans_listView)).toString());
		assertNotNull(MembersTest.app().getaCache().getAsString("visitor"));
	}

	@Test
	public void searchAmongFollowsLoadsMore() throws Exception {
		m.openMain();
		for (int i = 10; i < 22; i++)
			follow(m.me, member("139000007" + i, "123456", "友" + i, 2));
		SearchGuanzhuActivity search = Robolectric.buildActivity(SearchGuanzhuActivity.class).setup().get();
		((EditText) search.findViewById(R.id.gz_search_edt)).setText("友");
		search.findViewById(R.id.gz_search_search).performClick();
		m.pass(500);
		ListView list = (ListView) search.findViewById(R.id.gz_search_listView);
		assertEquals(10, names(list).size());
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.findViewById(R.id.load_more_tv).performClick();
		m.pass(500);
		assertEquals(12, names(list).size());
	}
}
