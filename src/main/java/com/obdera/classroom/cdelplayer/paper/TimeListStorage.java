/*
 * Caches the handout and the time list as UTF-8 files in a given directory. paper.html stores the
 * key on its first line, and readPaper returns its content only when the key matches.
 * timelist.json stores the time points as a JSON array with integer seconds. Read problems give
 * null or an empty list, and write problems are only logged.
 */
package com.obdera.classroom.cdelplayer.paper;

import com.obdera.framework.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 讲义和时间点的本地缓存：目录下 paper.html（首行为保存时的 key）和 timelist.json
 */
public class TimeListStorage {
	private static final String PAPER_FILE = "paper.html";
	private static final String TIMELIST_FILE = "timelist.json";

	public static void savePaper(String html, String dir, String key) {
		// The key must not contain a newline, because readPaper splits at the first one.
		write(new File(dir, PAPER_FILE), key + "\n" + html);
	}

	public static void saveTimeList(List<TimeListItem> list, String dir) {
		JSONArray array = new JSONArray();
		try {
			for (TimeListItem item : list) {
				// Times are saved as integer seconds; parse reads them back with getString, so 75
				// becomes "75" and then 75 again.
				array.put(new JSONObject().put("divId", item.getDivId()).put("time", item.getSeconds()));
			}
		} catch (JSONException e) {
			// On a JSON error nothing is written, and any earlier file is kept.
			return;
		}
		write(new File(dir, TIMELIST_FILE), array.toString());
	}

	/**
	 * 本地讲义；没有、或 key 与保存时不同则为 null
	 */
	static String readPaper(String dir, String key) {
		String text = read(new File(dir, PAPER_FILE));
		if (text == null) {
			return null;
		}
		int line = text.indexOf('\n');
		// The key is compared exactly; a null key never matches, so it always gives null.
		if (line < 0 || !text.substring(0, line).equals(key)) {
			return null;
		}
		return text.substring(line + 1);
	}

	/**
	 * 本地时间点；没有或无法解析时为空
	 */
	static List<TimeListItem> readTimeList(String dir) {
		String text = read(new File(dir, TIMELIST_FILE));
		try {
			// A missing file and malformed JSON both give an empty list, which PaperLoader treats
			// as nothing cached.
			return text == null ? new ArrayList<TimeListItem>() : parse(new JSONArray(text));
		} catch (JSONException e) {
			return new ArrayList<TimeListItem>();
		}
	}

	/**
	 * [{"divId":"p1","time":75}, …]，time 为秒数或 "时:分:秒" / "分:秒"
	 */
	static List<TimeListItem> parse(JSONArray array) throws JSONException {
		List<TimeListItem> list = new ArrayList<TimeListItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// A missing divId or time, or an unparsable time, throws, so one bad entry fails the
			// whole array.
			list.add(new TimeListItem(o.getString("divId"), toSeconds(o.getString("time"))));
		}
		return list;
	}

	private static int toSeconds(String time) throws JSONException {
		int seconds = 0;
		try {
			for (String part : time.trim().split(":")) {
				// Each part is a base-60 digit: "01:15" gives 1*60+15 = 75, and "00:01:15" and
				// "75" both give 75 as well; an empty or non-numeric part raises JSONException.
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			throw new JSONException("bad time: " + time);
		}
		return seconds;
	}

	private static void write(File file, String text) {
		// The parent directory is created first, and an existing file is overwritten completely.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.error("TimeListStorage", "保存失败: " + file);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String read(File file) {
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Decoded as UTF-8 to match the encoding used by write.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
