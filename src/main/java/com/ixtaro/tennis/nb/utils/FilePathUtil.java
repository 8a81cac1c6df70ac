/*
 * Builds two path strings: the absolute external storage root, and a per-package image folder that
 * starts with a slash so it can be appended directly onto that root.
 */
package com.ixtaro.tennis.nb.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 文件路径
 */
public class FilePathUtil {

    /**
     * 外部存储的根目录
     */
    public static String getFirstExterPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 应用的图片目录, 相对外部存储根目录, 以 "/" 开头
     */
    public static String getImageDirectoryPath(Context context) {
        return "/" + context.getPackageName() + "/images";
    }
}
