/*
 * Helpers for the photo flow: start the camera or gallery, turn the returned Uri into a path, then
 * read, shrink or compress the image. openCamera and openAlbum only launch activities. Results
 * come back to the activity with YD8API.OPEN_CAMERA or YD8API.OPEN_ALBUM as the request code, and
 * the camera photo is found through the path saved in YD8API.PaizhaoPath.
 */
package com.garrotor.api.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.garrotor.api.YD8API;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片工具类：压缩、缩放、读取，打开相机和相册
 */
public class PhotoUtils {

	/**
	 * 位图压缩为JPEG字节
	 */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail at the largest size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 解码图片文件，按比例缩放到不超过width x height；无法解码时返回null
	 */
	public static Bitmap resizeBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The first pass reads only the size. The sample keeps doubling while the halved image
		// still covers the target on both sides. Example: 4000x3000 to 800x600 stops at 4,
		// decoding about 1000x750, which then scales by 0.8 to 800x600.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return null;
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Never enlarges; Math.max keeps each side at least 1 pixel.
		if (scale >= 1)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * content或file类型Uri对应的文件路径；查不到时返回null
	 */
	public static String getFilePath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	/**
	 * 读取整个文件；失败时返回null
	 */
	public static byte[] readFile(String path) {
		File file = new File(path);
		// The buffer is sized from file.length(), and the loop repeats because read can return
		// fewer bytes than asked.
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					break;
				off += n;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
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

	/**
	 * 拍照：照片存到YD8API.CAMERA_IMGPATH下的新文件，路径记在YD8API.PaizhaoPath
	 */
	public static void openCamera(Activity activity) {
		File dir = new File(YD8API.CAMERA_IMGPATH);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// Stored before launching so the path is known when the result returns.
		YD8API.PaizhaoPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, YD8API.OPEN_CAMERA);
	}

	/**
	 * 从相册选图
	 */
	public static void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, YD8API.OPEN_ALBUM);
	}
}
