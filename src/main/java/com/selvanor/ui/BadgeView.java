/*
 * A TextView badge for an unread count, set to GONE so it takes no layout space when there is
 * nothing to show.
 */
package com.selvanor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 未读数角标
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** 0及以下隐藏，超过99显示99+ */
	public void setCount(int count) {
		if (count <= 0) {
			hide();
		} else {
			setText(count > 99 ? "99+" : String.valueOf(count));
			setVisibility(VISIBLE);
		}
	}
}
