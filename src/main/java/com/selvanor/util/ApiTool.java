/*
 * Builds a signed GET request from a parameter map and returns the whole response body as one
 * string, with any failure reported as null.
 */
package com.selvanor.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

/**
 * 大众点评开放接口请求：参数按键名排序签名后以GET方式发送
 */
public class ApiTool {

	/**
	 * 发起签名请求，返回服务器结果，失败返回null
	 */
	public static String requestApi(String apiUrl, String appKey, String secret,
			Map<String, String> paramMap) {
		try {
			String[] keys = paramMap.keySet().toArray(new String[0]);
			// Sorting makes the signature independent of map order: for keys city and category the
			// signed text is appKey, then "category" and its value, then "city" and its value,
			// then secret.
			Arrays.sort(keys);
			// 签名：appkey + 排序后的键值 + secret 的SHA1，大写十六进制
			StringBuilder codes = new StringBuilder(appKey);
			StringBuilder query = new StringBuilder();
			for (String key : keys) {
				// Raw values are signed, while the query carries their URL-encoded form.
				codes.append(key).append(paramMap.get(key));
				query.append("&").append(key).append("=")
						.append(URLEncoder.encode(paramMap.get(key), "utf-8"));
			}
			codes.append(secret);
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(
					codes.toString().getBytes("utf-8"))) {
				sign.append(String.format("%02X", b));
			}
			// apiUrl is joined directly to "appkey=", so it must already end with the query
			// separator; query begins with "&" and follows the 40-character sign.
			URL url = new URL(apiUrl + "appkey=" + appKey + "&sign=" + sign + query);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
			return response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
