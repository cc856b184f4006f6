/*
 * Computes MD5 over the text's UTF-8 bytes as 32 lowercase hex characters; md5 and
 * encryptWithLength are built on encrypt.
 */
package com.obdera.framework.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名摘要：UTF-8 字节的 MD5，小写十六进制
 */
public class EncryptUtil {

	public static String encrypt(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// String.valueOf turns null into "null", so a null input hashes that four-character
			// text instead of throwing.
			byte[] bytes = digest.digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The high nibble is written before the low one, with no dropped zeros, so byte
				// 0x0a becomes "0a".
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5(String text) {
		return encrypt(text);
	}

	/**
	 * encrypt 结果的前 length 个字符
	 */
	public static String encryptWithLength(String text, int length) {
		String digest = encrypt(text);
		// The length is clamped to 0..32: a negative value gives "", and 40 gives the full digest.
		return digest.substring(0, Math.max(0, Math.min(length, digest.length())));
	}
}
