/*
 * Drives a TakePhoto instance to pick images from the gallery or from documents, or to take one by
 * camera capture. Each entry point first applies this helper's compression settings to takePhoto
 * and, when cropping is on, passes crop options. Both entry points build a timestamped .jpg path
 * under the app's image directory on external storage and create that directory if needed. Its Uri
 * is then passed as the crop or capture target. Settings live in private fields set by the
 * constructors and are read again on every call.
 */
package com.ixtaro.tennis.nb.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * 调用系统相册界面
 */
public class CustomHelper {

    /**
     * When true, every pick or capture goes through a crop step and getCropOptions returns a
     * non-null value.
     */
    private boolean IsCrop = false;    //是否裁剪
    private boolean IsCropTool = false;   //selectCropTool:true为系统自带裁剪工具，false为支持二次编辑
    /**
     * When true the two size values become an aspect ratio; otherwise they fix the output size.
     */
    private boolean IsCropSize = false;   //等比例裁剪
    private int CropWidth = 200;        //裁剪的宽度
    private int CropHeight = 200;       //裁剪的高度

    private boolean IsCompress = false;   //是否压缩
    private boolean IsShowProgressBar = false;  //显示进度条
    /**
     * Passed to CompressConfig.setMaxSize; 102400 is 100 × 1024.
     */
    private int etSize = 102400;    //最大的压缩的size
    private int etPx = 800;         //最大的压缩的像素

    /**
     * Values above 1 switch PickBySelect to multi-select, and FromGallery is then ignored.
     */
    private int Limit = 1;   //选取数量
    private boolean FromGallery = true;    //true:从相册选择，false:从文件选择  在选取为1的时候有效


    /**
     * Keeps every default: no crop, no compression, and a single gallery pick.
     */
    public CustomHelper() {

    }

    /**
     * Only the crop, crop-tool and compress flags are settable; limit, sizes and source keep their
     * defaults.
     */
    public CustomHelper(boolean IsCrop, boolean IsCropTool, boolean IsCompress) {
        this.IsCrop = IsCrop;
        this.IsCropTool = IsCropTool;
        this.IsCompress = IsCompress;
    }


    /**
     * 获取照片
     */
    public void PickBySelect(Context context, TakePhoto takePhoto) {

        // The current time in milliseconds names the file, placed under the image directory on
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), FilePathUtil.getImageDirectoryPath(context) + "/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        //获取路径文件
        final Uri imageUri = Uri.fromFile(file);
        //加载裁减调压缩类
        configCompress(takePhoto);
        //判断是否选择一个图片
        if (Limit > 1) {
            // Multi-select returns below, so imageUri and FromGallery go unused when Limit exceeds
            // 1.
            if (IsCrop)
                takePhoto.onPickMultipleWithCrop(Limit, getCropOptions());
            else
                takePhoto.onPickMultiple(Limit);
            return;
        }
        //选择图片来源
        if (FromGallery) {
            // Gallery and documents differ only in the TakePhoto entry point; the crop variants
            // take imageUri as their output.
            if (IsCrop)
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
            else
                takePhoto.onPickFromGallery();
        } else {
            if (IsCrop)
                takePhoto.onPickFromDocumentsWithCrop(imageUri, getCropOptions());
            else
                takePhoto.onPickFromDocuments();
        }
    }

    /**
     * 照相
     */
    public void PickByTake(Context context, TakePhoto takePhoto) {
        // Same timestamped path scheme as PickBySelect; capture writes to this Uri with or without
        // cropping.
        File file = new File(Environment.getExternalStorageDirectory(), FilePathUtil.getImageDirectoryPath(context) + "/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        //获得文件路径
        final Uri imageUri = Uri.fromFile(file);

        //加载裁减调压缩类
        configCompress(takePhoto);
        //选择照相
        if (IsCrop)
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        else
            takePhoto.onPickFromCapture(imageUri);
    }


    /**
     * 配置压缩参数
     */
    private void configCompress(TakePhoto takePhoto) {
        if (!IsCompress) {     //不压缩
            takePhoto.onEnableCompress(null, false);
        } else {
            int maxSize = etSize ;
            int maxPixel = etPx ;
            boolean showProgressBar = IsShowProgressBar;
            // With the defaults the config gets a max size of 102400 and a max pixel value of 800.
            CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(maxPixel).create();
            takePhoto.onEnableCompress(config, showProgressBar);
        }
    }

    /**
     * 配置裁减参数
     */
    private CropOptions getCropOptions() {
        // Both pick methods call this only inside an IsCrop check, so from them this guard never
        // returns null.
        if (!IsCrop)
            return null;
        int height = CropWidth;
        int width = CropHeight;

        boolean withWonCrop = IsCropTool;

        CropOptions.Builder builder = new CropOptions.Builder();
        //判断是否是等比例剪裁
        if (IsCropSize) {
            // With both values at 200 the crop is held to a 1:1 ratio.
            builder.setAspectX(width).setAspectY(height);
        } else {
            // With the defaults this asks for a 200 × 200 output.
            builder.setOutputX(width).setOutputY(height);
        }
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }
}
