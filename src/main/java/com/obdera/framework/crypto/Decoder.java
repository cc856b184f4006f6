/*
 * Decodes Base64 with the DEFAULT flags and reads the bytes as UTF-8; null, empty or invalid
 * Base64 input gives "".
 */
package com.obdera.framework.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 解码服务端的编码字段（ret、paramValue）：Base64 转 UTF-8 文本
 */
public class Decoder {

	/**
	 * 空值或无法解码时返回空字符串
	 */
	public static String decode(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName("UTF-8"));
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
