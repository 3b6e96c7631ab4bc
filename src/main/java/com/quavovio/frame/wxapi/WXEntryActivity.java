package com.quavovio.frame.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 重写方法处理微信的回调函数（此类命名要求固定）
 * 
 * @ClassName: WXEntryActivity
 * 
 */
public class WXEntryActivity extends WXCallbackActivity {

}
