// Stand-in for the course platform's servers: the digests and encodings the app's signing helpers use.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The app's EncryptUtil.encrypt (and KeyUtil.makeKey/makeChapterKey, HashUtil.hash, SignUtil.sign,
 * Md5Util.md5) is the lower-case hex MD5 of the UTF-8 bytes; encryptWithLength(s, n) is its first n
 * characters. The secret literals the app appends (e.g. "PKEY_SECRET_PLACEHOLDER") are used here as
 * they stand in the app's code.
 */
final class Signs {
	private Signs() {
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s, int length) {
		return md5(s).substring(0, length);
	}

	/** Stands in a signature input for a parameter that arrived empty (see StubRequest.signed). */
	static final String EMPTY = "\u0001";

	/**
	 * True when the request's value equals encrypt(input), where each EMPTY in input is either ""
	 * or "null" (every combination is tried).
	 */
	static boolean matches(String sent, String input) {
		if (sent == null) {
			return false;
		}
		String[] pieces = input.split(EMPTY, -1);
		int gaps = Math.min(pieces.length - 1, 8);
		for (int mask = 0; mask < (1 << gaps); mask++) {
			StringBuilder candidate = new StringBuilder(pieces[0]);
			for (int i = 1; i < pieces.length; i++) {
				candidate.append(i <= gaps && (mask & (1 << (i - 1))) != 0 ? "null" : "").append(pieces[i]);
			}
			if (sent.equals(md5(candidate.toString()))) {
				return true;
			}
		}
		return false;
	}

	/** The app's Decoder.decode reverses this: standard Base64 of the UTF-8 text. */
	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
