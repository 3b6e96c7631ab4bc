package com.umeng.socialize.weixin.view;

public class WXCallbackActivity extends android.app.Activity {
}
