// Stand-in for the JPush SDK's cn.jpush.android.api.InstrumentedActivity (an Activity base class
// that reports activity statistics to JPush; here a plain Activity).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
