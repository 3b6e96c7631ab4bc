/*
 * Posts the first parameter map to the path given at construction, using UTF-8, on a background
 * thread, and yields the string HttpUtil returns.
 */
package com.selvanor.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;

import java.util.Map;

/**
 * 异步执行服务器请求
 * 
 */
public class DemoAsynTask extends AsyncTask<Map<String, Object>, Void, String> {

	private Context context;
	private String path;

	public DemoAsynTask(Context context,String path) {
		this.context = context;
		this.path = path;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Map<String, Object>... params) {
		String result = null;
		Map<String, Object> param = params[0];
		// When offline, no request is made and the result is null.
		if (CommonUtil.isNetWorkConnected(context)) {
			result = HttpUtil.sendPostMethod(path, param, "utf-8");
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
	
	
}
