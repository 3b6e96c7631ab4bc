/*
 * Receives push broadcasts and keeps only the custom-message action. It parses the message extra
 * into a Message through JsonUtilty and hands it to every listener in the shared static list, in
 * the order they were added.
 */
package com.example.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.selvanor.bin.Message;
import com.selvanor.util.JsonUtilty;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收极光推送的自定义消息，解析后交给每个注册的监听者
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

	public interface onNewMessageListener {
		void onNewMessage(Message msg);
	}

	/**
	 * Static, so the list is shared by the whole process and a listener stays in it until
	 * something removes it. Listeners must not add or remove entries from inside onNewMessage,
	 * because the for-each loop below is still walking the ArrayList.
	 */
	public static List<onNewMessageListener> msgListeners = new ArrayList<onNewMessageListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Message msg = JsonUtilty.getMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			// A message that fails to parse is dropped here, so listeners never receive null.
			if (msg != null) {
				for (onNewMessageListener listener : msgListeners) {
					listener.onNewMessage(msg);
				}
			}
		}
	}
}
