/*
 * Sends one message map to a fixed path, retrying until a response arrives, and reports each
 * outcome to an optional listener. send stores the map in a field that the background task and the
 * retry runnable share, so a newer send replaces what later retries resend.
 */
package com.selvanor.asyntask;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.selvanor.application.SelvanorApplication;
import com.selvanor.bin.ResultMessage;
import com.selvanor.util.CommonUtil;
import com.selvanor.util.HttpUtil;
import com.selvanor.util.JsonUtilty;

import java.util.Map;

public class SendMsgAsyncTask {
	
	private Map<String, Object> map;
	private String path;
	private Handler mHandler;
	
	private MyAsyncTask mTask;
	
	private OnSendScuessListener mListener;
	
	public void setOnSendScuessListener(OnSendScuessListener listener){
		mListener = listener;
	}
	
	public interface OnSendScuessListener{
		/**
		 * 发送完成
		 * @param ResultCode 返回的信息结果码
		 * */
		public void sendScuess(int ResultCode);
	}
	
	public SendMsgAsyncTask(String path){
		this.path = path;
		// The Handler binds to the Looper of the constructing thread, so this object must be
		// created on a thread that has one, such as the main thread.
		mHandler = new Handler();
	}
	
	
	/**
	 * Offline, the same map is resent every 2000 ms with no limit. stop() cancels a running task
	 * and a pending retry.
	 */
	public void send(Map<String, Object> map){
		this.map = map;
		if(CommonUtil.isNetWorkConnected(SelvanorApplication.getInstance())){
			mTask = new MyAsyncTask();
			mTask.execute();
		}else{
			//无网络，稍后重新发送
			mHandler.postDelayed(reSend, 2000);
		}
	}
	
	Runnable reSend = new Runnable() {
		
		@Override
		public void run() {
			send(map);
		}
	};
	
	
	public void stop(){
		mHandler.removeCallbacks(reSend);
		if(mTask != null){
			// A cancelled AsyncTask skips onPostExecute, so a task stopped here cannot queue
			// another retry.
			mTask.cancel(true);
		}
	}

	class MyAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... message) {
			return HttpUtil.sendPostMethod(path,map,"utf-8");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.v("send", "send msg result:"+result);
			// A null result counts as a failed connection: a retry is queued after 100 ms, and the
			// listener receives code 1 on each such failure.
			if(result == null){//服务器连接失败
				mHandler.postDelayed(reSend, 100);
				if(mListener != null){
					mListener.sendScuess(1);
				}
			}else{
				ResultMessage message = JsonUtilty.getResultMessage(result);
				if(mListener != null){
					mListener.sendScuess(message.getResultCode());
				}
			}
		}
		
		
		
	}
}
