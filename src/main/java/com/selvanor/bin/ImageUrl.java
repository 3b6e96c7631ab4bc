/*
 * A read-only record: url has no setter and stays empty when the JSON has no url key.
 */
package com.selvanor.bin;

/**
 * 广告图片，Gson reads it from the advert list: {"url": absolute image address}.
 */
public class ImageUrl {
	private String url = "";

	public String getUrl() {
		return url;
	}
}
