/*
 * Shared constants: string codes for request kinds such as verification-code and image types,
 * request and result codes for activity results, upload modes, and a few mutable size values. Two
 * path values are computed when the class first loads and call MyApplication.getInstance() then.
 * They therefore depend on that instance being available the first time any member of this class
 * is used.
 */
package com.ixtaro.tennis.nb.utils;

import com.ixtaro.tennis.nb.MyApplication;

public class StaticField {


    public final static String MAJIA = "2";                  //马甲

    public final static String MyTask = "1";                  //我的任务
    public final static String MyHistory = "2";               //我的历史任务
    /**
     * TaskRequestCode and GoodsDetailResultCode share the value 1, so they are told apart only by
     * arriving as a request code or as a result code.
     */
    public static final int TaskRequestCode = 1;                     //我的任务的请求code
    public static final int HistoryRequestCode = 2;         //历史任务的请求Code
    public static final int GoodsDetailResultCode = 1;

    public final static String ZhuCe = "1";                 //注册验证码
    public final static String ZhaoHui = "2";               //找回验证码
    public final static String XiuGai = "3";                 //修改验证码
    public final static String JiaoYi = "4";                   //交易验证码

    public final static String TUXIANG = "1";              //图像
    public final static String ZHENGJIAN_Z = "2";           //证件-正
    public final static String ZHENGJIAN_F = "3";           //证件-反
    public final static String XINGSHIZHENG = "4";          //行驶证正

    public static  final  int DERECTLY = 1;                      //直接上传
    public static  final  int INDERECT = 0;                      //通过服务器上传
    public final static String APP_ID = "SH001";       //APP_ID
    public final static String DATA = "data";
    public final static String MSG = "msg";
    //拍照返回结果
    public static final int TAKE_PICTURE = 1001;
    //选择照片返回结果
    public static final int CHOOSE_PICTURE = 1002;
    //裁剪照片返回结果
    public static final int RESULT_PICTURE = 1003;


    /**
     * CODE_REQUEST
     * 打开二维码
     */
    public static final int ScannerRequest = 1004;
    /**
     * CODE_RESULT
     * 打开二维码返回结果
     */
    public static final int ScannerResult = 1005;

    //悬浮窗界面高度
    public  static int SCREEN_HEIGHT = 150;
    //悬浮窗界面宽度
    public  static int SCREEN_WIDHT = 150;
    //悬浮窗界面裁剪宽度
    public  static int CROP_WIDHT = 600;
    //悬浮窗界面裁剪高度
    public  static int CROP_HEIGHT = 600;

    //头像编辑后存储地址
    public final static String SDCARD_IMG_PATH = FilePathUtil.getFirstExterPath()+ FilePathUtil.getImageDirectoryPath(MyApplication.getInstance());//保存照片的路径
    /**
     * The package name is joined with no separator, so a package a.b gives the file name
     * a.bhead.jpg.
     */
    public  final static String headIMG = MyApplication.getInstance().getPackageName() +"head.jpg";          //保存照片的名字

    public final static String mediaTemp="voiceTemp.mp3";

}
