/*
 * Works on paths with string operations only; the file system is touched only to find the storage
 * root.
 */
package com.garrotor.api.utils;

import android.os.Environment;

/**
 * 文件路径工具类
 */
public class FileUtils {

	/**
	 * 路径(或URL)的最后一段，含扩展名
	 */
	public static String getFileAllName(String path) {
		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 扩展名，不含点；没有扩展名时返回""
	 */
	public static String getFileType(String path) {
		String name = getFileAllName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * SD卡根目录
	 */
	public static String getSdCardAbsoutePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
