/*
 * Builds a two-button confirmation dialog from a layout resource. The Builder collects the
 * message, the button labels and their listeners, and create inflates the layout, renders the
 * message as HTML and wires both buttons. Each button calls its listener, if any, with the dialog
 * and the standard positive or negative code, then dismisses the dialog, so listeners never need
 * to dismiss it themselves.
 */
package com.selvanor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavovio.frame.R;

/**
 * 确认对话框：提示文字（可含html颜色）加确定、取消两个按钮，点按钮后关闭
 */
public class DemoDialog extends Dialog {

	public DemoDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * Setters return the builder for chaining, and each call to create makes a new dialog from the
	 * current settings.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Does not show the dialog; the caller must call show. The message is parsed as HTML, so
		 * markup such as font colour tags is rendered and literal angle brackets must be escaped.
		 */
		public DemoDialog create() {
			final DemoDialog dialog = new DemoDialog(context);
			dialog.setContentView(R.layout.dialog_demo);
			((TextView) dialog.findViewById(R.id.demo_message)).setText(Html.fromHtml(message));
			bind(dialog, (Button) dialog.findViewById(R.id.demo_ok), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.demo_cancel), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * which is fixed per button when bound, so one listener shared by both buttons can still
		 * tell which was pressed.
		 */
		private void bind(final DemoDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismissal comes after the listener, so the listener still sees the dialog
					// open.
					dialog.dismiss();
				}
			});
		}
	}
}
