/*
 * Sends form-encoded POST requests through an asynchronous HTTP client taken from the application
 * object, and turns JSON replies into ResultMessage objects. sendPost builds the body from a
 * parameter map. Its response handler parses the reply with getResultMsg, then hands the status
 * code and message to a CallBackListener. getPreorder reads one integer field from a JSON string
 * and is used on its own.
 */
package com.selvanor.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.open.utils.HttpUtils;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.ResultMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 网络连接类
 * */
public class NetUtils {
	private HttpUtils httpUtils;
	Context  mContext;
	AsyncHttpClient client;
	Gson gson;
	
	/**
	 * The HTTP client and Gson are taken from the application object rather than created here.
	 */
	public NetUtils(Context mContext,SelvanorApplication mApplication){
		this.mContext=mContext;
		client=mApplication.getClient();
		gson=mApplication.getmGson();
	}
	
	
	public void sendPost(Map<String, Object> param, String path,
			final CallBackListener callBackListener) {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			if (param != null && !param.isEmpty()) {
				for (Map.Entry<String, Object> entry : param.entrySet()) {
					String key = entry.getKey();
					// A null map value throws here, and the catch below only prints it, so no
					// request is sent and the listener is never called.
					String value = entry.getValue().toString();
					nvp.add(new BasicNameValuePair(key, value));
				}
			}
			// A null or empty map still gives an empty form body, and the request is sent.
			HttpEntity entity = new UrlEncodedFormEntity(nvp, "UTF-8");

			BasicHeader contentType = new BasicHeader("Content-Type", "application/x-www-form-urlencoded");
			
			client.post(mContext, 
					path, 
					new Header[] { contentType }, 
					entity, null, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.v(Tag, "onSuccess=" + statusCode);
							System.out.println("data="+new String(responseBody));
							// Only status 200 reaches the listener; any other success code is
							// logged and then dropped.
							if (statusCode == 200) {
								ResultMessage message=getResultMsg(new String(responseBody));
								// A body that is not JSON gives no message and is reported as a failure, as below.
								if (message == null) {
									message=new ResultMessage();
									message.setResultMessage("发送失败");
								}
								callBackListener.onResponse(message.getResultCode(), message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ResultMessage message=new ResultMessage();
							message.setResultMessage("发送失败");
							// Network or HTTP errors report status 0 with the same failure text
							// used for an unparsable body.
							callBackListener.onResponse(0, message);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int  getPreorder(String str){
		int preorder=0;
		try {
			JSONObject jsonObject=new JSONObject(str);
			// A missing field or non-JSON input returns 0, which callers cannot tell apart from a
			// real preorder of 0.
			preorder=jsonObject.getInt("preorder");
			return preorder;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public ResultMessage getResultMsg(String str){
		ResultMessage message=null;
		try {
			JSONObject jsonObject=new JSONObject(str);
			
			message=new ResultMessage();
			// Non-JSON input returns null. A missing status returns a fresh message with nothing
			// set. A present status with a missing msg returns a message with its code but no
			// text.
			message.setResultCode(jsonObject.getInt("status"));
			message.setResultMessage(jsonObject.getString("msg"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
	
	
	/**
	 * ClassName:CallBackListener
	 * Description 服务端返回参数接口
	 */
	public interface CallBackListener{
		/**
		 * status is the parsed status field after a reply, or 0 when the request itself failed.
		 */
		public void onResponse(int status,ResultMessage msg);
	}
	
	public static final String Tag="http";


}
