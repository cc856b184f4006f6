/*
 * Path-based file helpers that report failure through return values, except createFile, which
 * throws.
 */
package com.obdera.framework.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 创建目录（含上级目录）；只有本次新建成功时返回 true
	 */
	public static boolean createDir(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		// An existing directory returns false, as does a failed mkdirs, so false alone does not
		// mean the directory is missing.
		return !dir.exists() && dir.mkdirs();
	}

	/**
	 * 创建空文件（含上级目录），已存在时不变
	 */
	public static void createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// createNewFile also returns false if the file appeared after the exists check, and that
		// case throws too.
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + path);
		}
	}

	/**
	 * 用 encoding（空时为 UTF-8）覆盖写入文本；失败时返回 false
	 */
	public static boolean writeFile(String path, String text, String encoding) {
		if (path == null || path.length() == 0) {
			return false;
		}
		Writer writer = null;
		try {
			// FileOutputStream without append truncates any existing content.
			writer = new OutputStreamWriter(new FileOutputStream(path),
					encoding == null || encoding.length() == 0 ? "UTF-8" : encoding);
			writer.write(text == null ? "" : text);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		// File.delete returns false for a missing file or a non-empty directory.
		return new File(path).delete();
	}
}
