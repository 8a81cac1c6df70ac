/*
 * Small stateless helpers for parsing text and capturing a View as a bitmap.
 */
package com.ixtaro.tennis.nb.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.math.BigDecimal;

/**
 * 常用的小工具
 */
public class CommUtil {

    /**
     * 字符串转 int, 不是数字时为 0
     */
    public static int string2int(String str) {
        int s = 0;
        try {
            // Null, empty or non-numeric input, or overflow, ends in the catch and returns 0. For
            // example, "12a" gives 0.
            s = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * "7:00" 补成 "07:00"
     */
    public static String formatTime(String time) {
        // Only a colon at index 1 means a one-digit hour, so "7:00" gains a zero while "07:00" and
        // null pass through unchanged.
        if (time != null && time.indexOf(':') == 1) {
            return "0" + time;
        }
        return time;
    }

    /**
     * 金额字符串转成两位小数的数值, 不是数字时为 0
     */
    public static double decimalFormat(String str) {
        try {
            // HALF_UP rounds "12.345" to 12.35. Null input throws inside the try and also gives 0.
            return new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * View 的截图
     */
    public static Bitmap getViewBitmap(View view) {
        // Needs a laid-out view, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
