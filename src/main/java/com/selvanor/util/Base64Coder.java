/*
 * Thin wrapper over Android Base64 with DEFAULT flags, so the output is padded and contains
 * newlines.
 */
package com.selvanor.util;

import android.util.Base64;

/**
 * Base64 编码，上传图片用
 */
public class Base64Coder {

	/** Encodes the bytes as Base64 text broken into lines of 76 characters. */
	public static char[] encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT).toCharArray();
	}
}
