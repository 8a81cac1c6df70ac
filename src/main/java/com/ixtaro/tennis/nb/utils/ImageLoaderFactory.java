package com.ixtaro.tennis.nb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixtaro.tennis.nb.R;

/**
 * 图片加载 (Glide)
 */
public class ImageLoaderFactory {

    private static final String DRAWABLE_SCHEME = "drawable://";

    /**
     * 普通图片, 带占位图和失败图
     */
    public static void displayImage(Context context, String url, ImageView imageView) {
        load(context, url).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(imageView);
    }

    public static void displayImage2(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView);
    }

    public static void displayImage3(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView);
    }

    /**
     * 圆形图片 (头像)
     */
    public static void displayCircleImage(Context context, String url, ImageView imageView) {
        load(context, url).placeholder(R.drawable.head_default).error(R.drawable.head_default)
                .transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * 原图, 不做变换也不做渐显 (也用于 PhotoView)
     */
    public static void displayNoRoundedImage(Context context, String url, ImageView imageView) {
        load(context, url).placeholder(R.drawable.default_image).error(R.drawable.default_image)
                .dontAnimate().into(imageView);
    }

    /**
     * 不带占位图
     */
    public static void displayImageNoPlace(Context context, String url, ImageView imageView) {
        load(context, url).into(imageView);
    }

    /**
     * 本地资源图片
     */
    public static void displayLocalImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * "drawable://资源id" 加载那个资源, 其他的按 url 加载
     */
    private static DrawableTypeRequest<?> load(Context context, String url) {
        if (url != null && url.startsWith(DRAWABLE_SCHEME)) {
            return Glide.with(context).load(Integer.valueOf(url.substring(DRAWABLE_SCHEME.length())));
        }
        return Glide.with(context).load(url);
    }

    /**
     * 裁成圆形
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // BitmapUtil cuts the circle from the decoded bitmap; outWidth and outHeight are not
            // used, so that helper decides the output size.
            return BitmapUtil.getInstance().toRoundBitmap(toTransform);
        }

        @Override
        public String getId() {
            // Glide puts this id into its cache key, so it must stay fixed and differ from every
            // other transformation, or cached results would be mixed up.
            return "ImageLoaderFactory.CircleTransform";
        }
    }
}
