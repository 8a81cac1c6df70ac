/*
 * Bitmap helpers for sharing and display: a static scaled thumbnail, a JPEG save to the app's
 * image folder, and a circular crop. The last two are instance methods reached through a lazily
 * created singleton that holds no state.
 */
package com.ixtaro.tennis.nb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtil {

    /**
     * 微信缩略图的边长上限; 这个尺寸的图远小于微信要求的 32K
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Created on the first getInstance call, which is synchronized so two threads can't each
     * create one.
     */
    private static BitmapUtil instance;

    public static synchronized BitmapUtil getInstance() {
        if (instance == null) {
            instance = new BitmapUtil();
        }
        return instance;
    }

    /**
     * 微信分享用的缩略图
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Fits the longer side to THUMB_SIZE and never enlarges. A 1080x720 image gives 120/1080 ≈
        // 0.111, about 120x80, while a 100x60 image keeps scale 1.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(width, height));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The filter flag smooths the downscaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 保存到 SD 卡的图片目录 (JPEG), 返回文件的绝对路径
     */
    public String savaBitmap2SDCard(Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(StaticField.SDCARD_IMG_PATH);
        if (!dir.exists()) {
            // If the folder can't be made, the FileOutputStream below throws
            // FileNotFoundException, an IOException, and it reaches the caller.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG setting. An existing file with the same name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 裁成圆形 (取中间的正方形)
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centre lands in the square. For example, a 200x100 image gives
        // size 100 and shifts x by -50 and y by 0.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float r = size / 2f;
        // Only the circle is painted, so the corners of the ARGB_8888 output stay transparent.
        canvas.drawCircle(r, r, r, paint);
        return output;
    }
}
