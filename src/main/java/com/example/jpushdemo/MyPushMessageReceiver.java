package com.example.jpushdemo;

public class MyPushMessageReceiver extends android.content.BroadcastReceiver {
	public void onReceive(android.content.Context c, android.content.Intent i) {}
}
