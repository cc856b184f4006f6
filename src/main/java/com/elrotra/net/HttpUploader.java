/*
 * Uploads a chat file as a multipart POST through HttpUtil.postMultipart, with a 10-second connect
 * timeout and a 30-second read timeout. The two public entry points differ only in the file's
 * content type. The reply is trimmed, and a null or blank reply, like an IOException, becomes
 * null.
 */
package com.elrotra.net;

import com.obdera.framework.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 聊天文件上传：multipart/form-data POST，表单字段加一个文件（字段名 file）。
 * 返回服务器的回复正文（图片为存放路径，语音视频为 {path} JSON）；失败时返回 null。
 */
public class HttpUploader {
	public static String uploadImage(String url, Map<String, String> fields, String path) {
		// The path becomes a File here, and image uploads are always labelled image/jpeg.
		return upload(url, fields, new File(path), "image/jpeg");
	}

	public static String uploadMedia(String url, Map<String, String> fields, File file) {
		return upload(url, fields, file, "application/octet-stream");
	}

	private static String upload(String url, Map<String, String> fields, File file, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			String text = HttpUtil.postMultipart(conn, fields, file, contentType);
			if (text == null) {
				return null;
			}
			text = text.trim();
			return text.length() == 0 ? null : text;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is dropped whether the upload succeeded or not.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
