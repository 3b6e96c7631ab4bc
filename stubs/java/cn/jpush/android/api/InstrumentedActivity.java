package cn.jpush.android.api;

public class InstrumentedActivity extends android.app.Activity {
}
