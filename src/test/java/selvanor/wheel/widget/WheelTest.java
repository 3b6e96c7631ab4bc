package selvanor.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.quavovio.frame.R;
import com.selvanor.wheel.CityWheel;
import com.selvanor.wheel.WheelBirth;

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
		birth.initDateTimePicker(2000, 1, 29);
		assertEquals("2000-2-29", birth.getTime());
		DateWheelView year = (DateWheelView) view.findViewById(R.id.birth_year);
		year.setCurrentItem(year.getCurrentItem() + 1);
		assertEquals("2001-2-28", birth.getTime());
	}
}
