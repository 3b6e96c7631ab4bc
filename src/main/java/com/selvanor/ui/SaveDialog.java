/*
 * Builder only forwards its context to DemoDialog.Builder and adds nothing, so all dialog
 * behaviour lives there.
 */
package com.selvanor.ui;

import android.content.Context;

/**
 * 资料未保存提示：列出未保存的项，保存或取消
 */
public class SaveDialog {

	public static class Builder extends DemoDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
