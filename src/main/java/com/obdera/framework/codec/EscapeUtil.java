/*
 * Escapes and unescapes text one UTF-16 char at a time; null input gives "" in both directions.
 */
package com.obdera.framework.codec;

/**
 * 与 JavaScript 的 escape()/unescape() 相同的编码
 */
public class EscapeUtil {
	private static final String SAFE = "@*_+-./";

	public static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() * 3);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| SAFE.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append('%');
				if (c < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(c).toUpperCase());
			} else {
				// Wider chars become %u plus four padded hex digits: U+4E2D becomes "%u4E2D", and
				// each half of a surrogate pair is escaped on its own.
				sb.append("%u");
				String hex = Integer.toHexString(c).toUpperCase();
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * 不完整的 % 序列原样保留
	 */
	public static String unescape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '%') {
				// The four-digit %u form is tried first. "%u12" is not complete, and since 'u' is
				// not a hex digit the two-digit check fails too, so the '%' is kept literally.
				if (i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2, 4)) {
					sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				// A '%' without two hex digits after it, such as "%4" at the end of the text,
				// falls through and is copied as is.
				if (isHex(text, i + 1, 2)) {
					sb.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static boolean isHex(String text, int start, int count) {
		if (start + count > text.length()) {
			return false;
		}
		for (int i = start; i < start + count; i++) {
			if (Character.digit(text.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
