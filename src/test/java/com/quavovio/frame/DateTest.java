/*
 * Robolectric tests of the date tab: composing an invitation, building its route from venues found
 * in the business lists, and seeing the sent invitation from both members' sides. next builds
 * whichever activity a screen started, from that intent. kind picks a venue category, add runs the
 * search, detail and add-to-route steps, and firstDate reads the first entry of a sent or received
 * list. These helpers take the next started intent, so each must follow the click that started its
 * screen.
 */
package com.quavovio.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.Business;
import com.selvanor.bin.InvitesMember;
import com.selvanor.bin.SerializableValue;
import com.selvanor.util.JsonUtilty;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: compose a date on the date tab, build its route of venues, send the invitation. */
public class DateTest extends AppTest {

	@SuppressWarnings("unchecked")
	<T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component and T from the caller. A mismatch fails with
		// ClassCastException where the result is assigned.
		T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		// Only the main looper is advanced here, by 2500 ms; the background tasks are not polled
		// as idle() does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return a;
	}

	static List<String> names(ListAdapter a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			l.add(((Business) a.getItem(i)).getName());
		return l;
	}

	/** In the business list opened from this screen: searches the keyword, adds the named venue to the route. */
	void add(Activity from, String keyword, String name) throws Exception {
		BusinessActivity bus = next(from);
		bus.onScroll(null, 0, 1, 1); // to the list's end: the next page comes, a search starts again at the first
		bus.onScrollStateChanged(null, 0);
		((EditText) bus.findViewById(R.id.edt_business)).setText(keyword);
		bus.findViewById(R.id.search_business).performClick();
		ListView list = (ListView) bus.findViewById(R.id.bus_listView);
		// The venue's position in the search results is clicked, which opens its detail screen.
		int i = names(list.getAdapter()).indexOf(name);
		list.performItemClick(null, i, i);
		BusinessInfoActivity info = next(bus);
		info.findViewById(R.id.business_add).performClick();
		// Adding from the detail screen starts the route screen again; the test checks only the
		// class name.
		assertEquals(XianluxiangqingActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	static FyuehuiActivity kind(FyuehuiActivity fy, int grid) {
		GridView g = (GridView) fy.findViewById(grid);
		// Cell 0 of the given category grid is clicked, with its own view passed in.
		g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
		return fy;
	}

	static InvitesMember firstDate(int tab) {
		// A fresh YaoyueActivity reads the lists as whichever member the device is logged in as.
		YaoyueActivity y = Robolectric.buildActivity(YaoyueActivity.class).setup().get();
		y.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return (InvitesMember) ((GridView) y.findViewById(R.id.yaoyue_grid_view)).getAdapter().getItem(0);
	}

	@Test
	public void composesARouteAndSendsTheInvitation() throws Exception {
		Map<String, Object> me = member("13900000101", "123456", "阿明", 1), her = member("13900000102", "123456", "小红", 2);
		login(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_route).performClick();
		idle();
		View tab = main.fragmentPage3.getView();
		tab.findViewById(R.id.yuehui_btn).performClick();
		// Sending is refused with a toast while no partner is chosen.
		assertEquals("您还未选择约会对象", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.layout_object).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		// The partner picker's result is given as result code 1 with the partner's uid and name
		// extras.
		shadowOf(main).receiveResult(pick, 1, new Intent().putExtra("uid", String.valueOf(her.get("uid"))).putExtra("name", "小红"));
		tab.findViewById(R.id.yuehui_btn).performClick();
		assertEquals("您还未输入约会基金呢", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.layout_fund).performClick();
		// Confirming the fund dialog unchanged leads to the 100 shown on the route screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_model_ok).performClick();
		tab.findViewById(R.id.layout_area).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2_ok).performClick();
		tab.findViewById(R.id.yuehui_btn).performClick();
		XianluxiangqingActivity route = next(main);
		assertEquals("小红", ((TextView) route.findViewById(R.id.xl_name)).getText().toString());
		assertEquals("100元", ((TextView) route.findViewById(R.id.xl_fund)).getText().toString());
		route.findViewById(R.id.xl_add).performClick();
		// Two venues come from two category grids, and each flow ends back on the route screen.
		add(kind(this.<FyuehuiActivity>next(route), R.id.enjoy_grid_view), "海底捞", "海底捞火锅(王府井店)");
		route.findViewById(R.id.xl_add).performClick();
		add(kind(this.<FyuehuiActivity>next(route), R.id.enjoy_grid_view1), "星巴克", "星巴克(东方广场店)");
		ListView venues = (ListView) route.findViewById(R.id.xl_listView);
		assertEquals("[海底捞火锅(王府井店), 星巴克(东方广场店)]", names(venues.getAdapter()).toString());
		// The switch button on the first venue opens the business list straight from the route
		// screen, so add starts from route. The new venue takes the first venue's place, and the
		// order is kept.
		venues.getAdapter().getView(0, null, venues).findViewById(R.id.bus_switch).performClick();
		add(route, "东来顺", "东来顺饭庄(王府井店)");
		assertEquals("[东来顺饭庄(王府井店), 星巴克(东方广场店)]", names(venues.getAdapter()).toString());
		route.findViewById(R.id.xl_send).performClick();
		// Sending also needs a payment method.
		assertEquals("您还未选择买单方式", ShadowToast.getTextOfLatestToast());
		route.findViewById(R.id.layout_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_model_ok).performClick();
		route.findViewById(R.id.xl_send).performClick();
		assertEquals("邀约已发送", ShadowToast.getTextOfLatestToast());
		// The sender sees the partner first in the sent tab.
		assertEquals("小红", firstDate(R.id.yaoyue_radio).getNickname());
		// Logging the partner in on the same device lets firstDate read the received tab as her.
		login(her);
		InvitesMember got = firstDate(R.id.shouyao_radio);
		assertEquals("阿明", got.getNickname());
		// The venue swapped in by the switch is the one that reached the partner in the
		// invitation's content.
		assertEquals("东来顺饭庄(王府井店)", JsonUtilty.getShops(got.getDate_content()).get(0).getName());
	}

	/** Near me: a location found only after the switch still reaches the search, in the request's own map. */
	@Test
	public void nearMeSearchesAroundALocationFoundLater() throws Exception {
		SelvanorApplication app = (SelvanorApplication) RuntimeEnvironment.getApplication();
		// No latitude is known when the screen opens.
		app.map.remove("lat");
		SerializableValue value = new SerializableValue();
		value.setParam(new HashMap<String, String>());
		FyuehuiActivity fy = Robolectric.buildActivity(FyuehuiActivity.class, new Intent().putExtra("value", value)).setup().get();
		fy.findViewById(R.id.iv_switch_close).performClick();
		// The location arrives only now, after the switch was pressed.
		app.map.put("lat", 39.914);
		app.map.put("lng", 116.41);
		BusinessActivity bus = next(kind(fy, R.id.enjoy_grid_view));
		// Both expected venues come back, which shows the late location reached the search.
		assertEquals("[海底捞火锅(王府井店), 东来顺饭庄(王府井店)]", names(((ListView) bus.findViewById(R.id.bus_listView)).getAdapter()).toString());
	}
}
