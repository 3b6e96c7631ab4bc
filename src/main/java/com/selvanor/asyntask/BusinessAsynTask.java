/*
 * Runs one signed API call off the UI thread. The caller passes a map holding a "path" value and a
 * string parameter map under "map", and the key and secret come from string resources.
 */
package com.selvanor.asyntask;

import android.content.Context;
import android.os.AsyncTask;

import com.quavovio.frame.R;
import com.selvanor.ui.CustomProgressDialog;
import com.selvanor.util.ApiTool;
import com.selvanor.util.CommonUtil;

import java.util.Map;

public class BusinessAsynTask extends AsyncTask<Map<String, Object>, Void, String> {

	private String appkey;
	private String secret;
	private Context context;
	private CustomProgressDialog progressDialog;

	public BusinessAsynTask(Context context) {
			this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Read on the UI thread before doInBackground starts, so the background call has both
		// values.
		appkey = context.getResources().getString(R.string.appkey);
		secret = context.getResources().getString(R.string.secret);
	}

	@Override
	protected String doInBackground(Map<String, Object>... params) {
		Map<String, Object> param = params[0];
		String path = param.get("path").toString();
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) param.get("map");
		String requestResult = null;
		// With no network the request is skipped and the task yields null.
		if (CommonUtil.isNetWorkConnected(context)) {
			requestResult = ApiTool.requestApi(path, appkey, secret, map);
		}
		return requestResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		CommonUtil.stopProgressDialog(progressDialog);
	}

}
