package com.selvanor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.quavovio.frame.AppTest;
import com.selvanor.asyntask.LoginProgressAsynTask;
import com.selvanor.bin.ResultMessage;
import com.selvanor.util.JsonUtilty;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.UserApi;

public class ApplicationTest extends AppTest {

	@Test
	public void startsWithRegistrationIdAndLocates() {
		SelvanorApplication app = (SelvanorApplication) RuntimeEnvironment.getApplication();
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

	@Test
	@SuppressWarnings("unchecked")
	public void loginAnswersStatusAndServerMessage() throws Exception {
		UserApi.newMember("13800000001", "123456", "小明", 1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", "13800000001");
		params.put("password", "123456");
		params.put("token", JPushInterface.getRegistrationID(activity));
		String path = "http://app.example/index.php?m=appinterface&c=user&a=login";
		String ok = new LoginProgressAsynTask(new ProgressDialog(activity), path).execute(params).get();
		assertEquals(1, JsonUtilty.getResultMessage(ok).getResultCode());
		params.put("password", "654321");
		ResultMessage wrong = JsonUtilty.getResultMessage(
				new LoginProgressAsynTask(new ProgressDialog(activity), path).execute(params).get());
		assertEquals(0, wrong.getResultCode());
		assertEquals("密码错误", wrong.getResultMessage());
	}
}
