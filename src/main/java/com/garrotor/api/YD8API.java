/*
 * Holds app-wide static state that other screens share: the current activity, request codes for
 * photo work, image storage paths, one session ClientHandler, and one instance each of MySina,
 * MyQQ and MyWeixin. Other classes, such as WXEntryActivity, reach these through the static
 * fields.
 */
package com.garrotor.api;

import android.app.Activity;
import android.os.Environment;

import com.garrotor.api.client.ClientHandler;
import com.garrotor.api.cooperate.MyQQ;
import com.garrotor.api.cooperate.MySina;
import com.garrotor.api.cooperate.MyWeixin;

public class YD8API {

	public static final String CACHE_IMGPATH_NO_SDCARD = "/data/data/com.ixtaro/download";
	public static Activity mActivity = null;

	/**
	 * Distinct request codes from 100 to 103, one each for album, camera, edit and crop.
	 */
	public static final int OPEN_ALBUM = 100;
	public static final int OPEN_CAMERA = 101;
	public static final int EDIT_PHOTO = 102;
	public static final int CROP_PHOTO = 103;

	public static String PaizhaoPath;
	public static String CurrentDeviceId = "";

	// 全局会话管理对象
	public static ClientHandler cHandler = new ClientHandler();

	/**
	 * Computed once, when the class loads, from the external storage root. It ends with a slash,
	 * unlike CACHE_IMGPATH, so a file name can be appended directly.
	 */
	public static String CAMERA_IMGPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Sports8/CameraImages/";

	public static final String CACHE_IMGPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Sports8/download";

	public static final int MPHOTO_WIDTH = 200;
	public static final int MPHOTO_HEIGHT = 200;

	public static MySina mSina = new MySina();

	public static MyQQ mTencent = new MyQQ();

	public static MyWeixin mWX = new MyWeixin();

	public static boolean isConnect = true; // 判断网络

	public static String tennisShareUrl = "http://www.share.example/YDBWX/servlet/share/SharePageServlet?targettype=TARGETTYPE&targetid=TARGETID&ydbid=LOGINNAME";

}
