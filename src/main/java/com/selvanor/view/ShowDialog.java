/*
 * Static helpers that place an existing Dialog at the bottom or centre of the screen before
 * showing it, and build a centred, long-duration Toast from the toastrz layout.
 */
package com.selvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.frame.R;

public class ShowDialog {
		
		public static void showDialog(final Dialog dialog){
            Window window = dialog.getWindow();  
            window.setGravity(Gravity.BOTTOM);  
            dialog.show();
		}
		
		public static void showTip(Dialog dialog){
			Window window = dialog.getWindow();  
            window.setGravity(Gravity.CENTER);  
            dialog.show();
		}
		/**
		 * Inflates the custom layout and creates a fresh Toast centred with zero offset, with long
		 * duration and the inflated layout as its view.
		 */
		public static void setToast(Context context,View view,TextView textView,Toast toast){
			View toastRoot =LayoutInflater.from(context).inflate(R.layout.toastrz, null ) ;  
			TextView message = (TextView) toastRoot.findViewById(R.id.toastgz) ;  
			Toast t = new Toast(context); 
			t.setGravity(Gravity.CENTER, 0, 0); 
			t.setDuration(Toast.LENGTH_LONG);
			t.setView(toastRoot);
		} 
}
