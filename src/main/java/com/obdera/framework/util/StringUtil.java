/*
 * Null-tolerant string helpers and a query-string builder that URL-encodes keys and values.
 */
package com.obdera.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/**
	 * null 为 0
	 */
	public static int length(String text) {
		return text == null ? 0 : text.length();
	}

	/**
	 * null 为空字符串，其余去掉首尾空白
	 */
	public static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	/**
	 * 在地址后追加 UTF-8 编码的参数：地址已有 "?" 时用 "&amp;" 连接；值为 null 时作空字符串。
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		// A null url starts from an empty string, giving just "?k=v".
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		// Chooses the joining character. For example, "a" gives "a?k=v", "a?x=1" gives
		// "a?x=1&k=v", and a url already ending in ? or & gets nothing added.
		if (sb.indexOf("?") < 0) {
			sb.append('?');
		} else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
			sb.append('&');
		}
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			// URLEncoder uses form encoding, so "a b" becomes "a+b".
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on the JVM, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
