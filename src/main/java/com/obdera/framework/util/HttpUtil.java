/*
 * Blocking HTTP helpers. init installs a process-wide cookie store. uploadFile opens a connection
 * with 15-second connect and read timeouts, applies headers, and hands off to postMultipart, which
 * writes the multipart body and reads the reply as UTF-8.
 */
package com.obdera.framework.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * 同步 HTTP 工具（不要在主线程调用 uploadFile）
 */
public class HttpUtil {
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 初始化：HttpURLConnection（含 Volley）保存并发送服务端设置的 Cookie
	 */
	public static void init(Context context) {
		// Installs a CookieManager only when no handler is set, so an existing handler is kept and
		// repeated init calls change nothing.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	/**
	 * 以 multipart/form-data POST 上传文件：字段 "type" 为 type，字段 "file" 为文件内容（文件名取路径末段）。
	 * headers 作为请求头。返回响应内容；文件不存在或请求失败时返回 null。
	 */
	public static String uploadFile(String url, Map<String, String> headers, String type, String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// The type field is always sent; a null type becomes an empty value.
			return postMultipart(conn, Collections.singletonMap("type", type == null ? "" : type), file,
					"application/octet-stream");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs after postMultipart has read the full response or thrown.
				conn.disconnect();
			}
		}
	}

	/**
	 * 在已打开的连接上以 multipart/form-data POST 表单字段和一个文件（字段名 file，文件名取路径末段）。
	 * 返回响应内容；响应码不是 200 时返回 null。
	 */
	public static String postMultipart(HttpURLConnection conn, Map<String, String> fields, File file,
			String contentType) throws IOException {
		// The boundary comes from the current time; it must not appear in the file bytes or the
		// field values.
		String boundary = "----obdera" + System.currentTimeMillis();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Body layout is one part per field, then the file part, then the closing boundary with
		// two trailing hyphens.
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (fields != null) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
						+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();
		// getResponseCode sends the request if needed and blocks for the reply. Any status other
		// than 200, including other 2xx codes, gives null.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		return read(conn.getInputStream());
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			// Decodes the whole body as UTF-8 regardless of the response charset.
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
