package com.quavovio.frame;

import static com.quavovio.frame.MembersTest.*;
import static org.junit.Assert.*;

import android.widget.*;

import com.selvanor.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.*;

/** Issue 6: a member's page. */
public class TaInfoTest extends AppTest {
	final MembersTest m = new MembersTest();

	TaInfoActivity openHerPage() throws Exception {
		m.card().findViewById(R.id.img).performClick();
		return m.next(m.main);
	}

	@Test
	public void showsProfileAlbumPostsThenFollowsAndIsSeen() throws Exception {
		m.openMain();
		m.her.put("intro", "爱旅行");
		AlbumApi.photos.add(map("id", 1, "uid", m.her.get("uid"), "pir", "/uploads/1.jpg"));
		Store.tokens.put("her", "" + m.her.get("uid"));
		HttpUtil.sendPostMethod("http://www.app.example/index.php?m=appinterface&c=weibo&a=send", map("token", "her", "content", "爬山"), "utf-8");
		TaInfoActivity ta = openHerPage();
		assertEquals("爱旅行", ((TextView) ta.findViewById(R.id.my_sign_content)).getText().toString());
		ta.findViewById(R.id.my_tab_material).performClick();
		assertEquals(1, ((GridView) ta.findViewById(R.id.xiangce_grid_view)).getAdapter().getCount());
		ta.findViewById(R.id.my_tab_weibo).performClick();
		m.pass(500);
		ListView posts = (ListView) ta.findViewById(R.id.myweibo_listView);
		assertEquals(1, ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount());
		ta.findViewById(R.id.my_gz).performClick();
		assertTrue(follows(m.me, m.her));

		login(m.her);
		FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
		VisitorActivity visitors = Robolectric.buildActivity(VisitorActivity.class).setup().get();
		m.pass(2000);
		assertEquals("[阿强]", names(fans.findViewById(R.id.fans_listView)).toString());
		assertEquals("[阿强]", names(visitors.findViewById(R.id.fans_listView)).toString());
	}

	@Test
	public void followButtonGoesByTheServersState() throws Exception {
		m.openMain();
		MembersTest.follow(m.me, m.her);
		openHerPage().findViewById(R.id.my_gz).performClick();
		assertFalse(follows(m.me, m.her));
	}
}
