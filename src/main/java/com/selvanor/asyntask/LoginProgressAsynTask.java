/*
 * Shows a standard progress dialog, posts the parameter map to the path using UTF-8 off the UI
 * thread, then dismisses the dialog.
 */
package com.selvanor.asyntask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selvanor.util.HttpUtil;

import java.util.Map;

/**
 * 异步执行服务器请求，带进度条，请求完成自动解除进度条
 * 
 */
public class LoginProgressAsynTask extends AsyncTask<Map<String, Object>, Void, String> {

	ProgressDialog dialog;
	String path;

	public LoginProgressAsynTask(ProgressDialog dialog,String path) {
		this.dialog = dialog;
		this.path = path;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected String doInBackground(Map<String, Object>... params) {
		Map<String, Object> param = params[0];
		// No connectivity check is made here, so the POST is attempted even when offline.
		return HttpUtil.sendPostMethod(path, param, "utf-8");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dialog.dismiss();
	}
}
