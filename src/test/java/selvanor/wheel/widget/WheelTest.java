/*
 * Robolectric tests of the picker wheels on their own, each built on its inflated dialog layout or
 * on a layout made by hand, with no activity. They move a wheel with setCurrentItem and read back
 * what the picker derives: region names and area code, a birth date kept within its month, an age
 * range and a time string.
 */
package selvanor.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovio.frame.R;
import com.selvanor.wheel.CityWheel;
import com.selvanor.wheel.WheelAge;
import com.selvanor.wheel.WheelBirth;
import com.selvanor.wheel.WheelTime;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pickers' rules: linked region wheels from assets/city.json, and birth days per month. */
@RunWith(RobolectricTestRunner.class)
public class WheelTest {
	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void regionWheelsFollowEachOther() {
		View view = LayoutInflater.from(app).inflate(R.layout.dialog_address, null);
		CityWheel wheel = new CityWheel(app, view);
		assertEquals("北京市-北京市-东城区", wheel.getAddressArea());
		Map<String, Object> location = new HashMap<String, Object>();
		location.put("province", "广东省");
		location.put("city", "深圳市");
		location.put("area", "南山区");
		wheel.setMap(location);
		assertEquals("广东省-深圳市-南山区", wheel.getAddressArea());
		// setMap picks the wheels by name, and the area code follows the chosen area.
		assertEquals("440305", wheel.getmCurrentAreaCode());
		// another province starts again at its first city and area
		((WheelView) view.findViewById(R.id.province)).setCurrentItem(0);
		assertEquals("北京市-北京市-东城区", wheel.getAddressArea());
		assertEquals("110101", wheel.getmCurrentAreaCode());
	}

	@Test
	public void birthDayStaysWithinTheMonth() {
		View view = LayoutInflater.from(app).inflate(R.layout.dialog_birth, null);
		WheelBirth birth = new WheelBirth(view);
		// The month is passed zero-based: 1 here reads back as 2.
		birth.initDateTimePicker(2000, 1, 29);
		assertEquals("2000-2-29", birth.getTime());
		DateWheelView year = (DateWheelView) view.findViewById(R.id.birth_year);
		year.setCurrentItem(year.getCurrentItem() + 1);
		// The next year has no 29th day in that month, so the day wheel falls back to 28.
		assertEquals("2001-2-28", birth.getTime());
	}

	@Test
	public void ageAndTimeWheelsShowTheirValues() {
		// WheelAge is given a parent holding three DateWheelViews under these ids, made by hand
		// here rather than inflated.
		LinearLayout ages = new LinearLayout(app);
		for (int id : new int[] { R.id.min_age, R.id.to_age, R.id.max_age }) {
			DateWheelView wheel = new DateWheelView(app, null);
			wheel.setId(id);
			ages.addView(wheel);
		}
		WheelAge age = new WheelAge(ages);
		age.initView();
		assertEquals("25岁~25岁", age.getTime());
		age.getMin_age().setCurrentItem(3); // the maximum wheel now starts at 23
		// Index 3 on the min wheel reads 23, so it counts up from 20; the max wheel keeps index 5,
		// which read 25 counting from 20 and reads 28 counting from 23.
		assertEquals("23岁~28岁", age.getTime());
		View view = LayoutInflater.from(app).inflate(R.layout.dialog_yuehui_time, null);
		WheelTime time = new WheelTime(view, true);
		time.initDateTime();
		// Moving a wheel writes the chosen time into the yuehui_time view; only the year prefix is
		// checked, because the rest depends on the current day.
		time.wv_day.setCurrentItem(time.wv_day.getCurrentItem() + 1);
		String shown = ((TextView) view.findViewById(R.id.yuehui_time)).getText().toString();
		assertTrue(shown, shown.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "-"));
	}
}
