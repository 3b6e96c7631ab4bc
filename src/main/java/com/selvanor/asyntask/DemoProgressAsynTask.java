/*
 * Does the same background POST as DemoAsynTask but takes a progress dialog from the caller. It
 * never shows the dialog itself; the caller shows it, and onPostExecute closes it through
 * CommonUtil.
 */
package com.selvanor.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;

import java.util.Map;

/**
 * 异步执行服务器请求，带进度条，请求完成自动解除进度条
 * 
 */
public class DemoProgressAsynTask extends AsyncTask<Map<String, Object>, Void, String> {
	CustomProgressDialog dialog;
	Context mContext;
	String path;
	
	/**
	 * 服务器请求器
	 * @param context
	 */
	public DemoProgressAsynTask(Context context, CustomProgressDialog dialog, String path) {
		mContext = context;
		this.dialog = dialog;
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
		// Without a network the POST is skipped and null is returned, and the dialog is still
		// closed afterwards.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			result = HttpUtil.sendPostMethod(path, param, "utf-8");
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		CommonUtil.stopProgressDialog(dialog);
	}
	
	
}
