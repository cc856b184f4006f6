package com.elrotra.util;

import com.obdera.framework.crypto.EncryptUtil;

/**
 * 直播课堂的签名：UTF-8 字节 MD5 的小写十六进制，取前 length 个字符
 */
public class HashUtil {

	public static String hash(String text, int length) {
		return EncryptUtil.encryptWithLength(text, length);
	}
}
