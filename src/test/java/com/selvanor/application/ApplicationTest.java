/*
 * Checks the application's start and location: a JPush registration id exists once the app is up,
 * and startLocate puts the GPS provider's last known fix into app.map. The fix is set on the
 * shadowed LocationManager first, and the main looper is idled so work posted to it runs before
 * map is read.
 */
package com.selvanor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.quavovio.frame.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplicationTest extends AppTest {

	@Test
	public void startsWithRegistrationIdAndLocates() {
		SelvanorApplication app = (SelvanorApplication) RuntimeEnvironment.getApplication();
		// The JPushInterface stub returns an empty id until init has run, so a non-empty id shows
		// init was called while the app started.
		assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		app.startLocate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.23, app.map.get("lat"));
		assertEquals(121.47, app.map.get("lng"));
	}
}
