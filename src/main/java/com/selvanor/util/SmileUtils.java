/*
 * Turns text into a Spannable in which bracketed drawable names become inline images and an
 * optional leading part is coloured.
 */
package com.selvanor.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字与图片的转换：文字中的 [表情名] 显示为同名的 drawable
 */
public class SmileUtils {

	/**
	 * Only word characters fit between the brackets: "[ee_12]" matches with group ee_12, while "[a
	 * b]" does not match.
	 */
	private static final Pattern SMILE = Pattern.compile("\\[(\\w+)\\]");

	/**
	 * @param start 开头需要着色的长度（如 "@昵称:"），0 为不着色
	 * @param small 是否按小图显示表情
	 */
	public static Spannable getSmiledText(Context context, String text, int start, boolean small) {
		Spannable span = Spannable.Factory.getInstance().newSpannable(text);
		// A start longer than the text is ignored instead of colouring past its end.
		if (start > 0 && start <= text.length()) {
			span.setSpan(new ForegroundColorSpan(Color.rgb(0x4a, 0x7e, 0xc2)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Image edge in pixels: at density 2 this is 36 for small and 48 otherwise.
		int size = (int) (context.getResources().getDisplayMetrics().density * (small ? 18 : 24));
		Matcher matcher = SMILE.matcher(text);
		while (matcher.find()) {
			int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
			// Names with no matching drawable stay as plain text.
			if (id != 0) {
				Drawable drawable = context.getResources().getDrawable(id);
				drawable.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}
}
