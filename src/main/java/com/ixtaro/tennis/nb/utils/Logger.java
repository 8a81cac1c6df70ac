/*
 * Static wrappers over android.util.Log that print only while isDeBugered is true and LEVEL is
 * above the method's own rank. With LEVEL fixed at 6, every method logs by default. A lower LEVEL
 * silences the higher ranks first; for example, LEVEL 4 keeps i, w and e but drops d and v.
 */
package com.ixtaro.tennis.nb.utils;

import android.util.Log;

/**
 * 日志工具类
 * Log
 * 在发行的时候,可以自己关掉
 */
public class Logger {
    private static int LEVEL = 6;
    private static int INFO = 1;
    private static int WARND = 2;
    private static int ERROR = 3;
    private static int DEBUG = 4;
    private static int VERBOSE = 5;
    private static boolean isDeBugered = true;  //是否输出日志
    
    /**
     * Global switch shared by all callers; false silences every method whatever LEVEL is.
     */
    public static void setDEBUG(boolean isDeBuger){
    	isDeBugered = isDeBuger;
    }
   
    public static void i(String tag,String message) {
        if (isDeBugered) {
                if (LEVEL > INFO)
                    Log.i(tag, message);
        }
    }

    public static void d(String tag,String message) {
        if (isDeBugered) {
                if (LEVEL > DEBUG)
                    Log.d(tag, message);
        }
    }
    public static void v(String tag,String message) {
        if (isDeBugered) {
                if (LEVEL > VERBOSE)
                    Log.v(tag, message);
        }
    }

    public static void e(String tag,String message) {
        if (isDeBugered) {
                if (LEVEL > ERROR)
                    Log.e(tag, message);
        }
    }

    public static void w(String tag,String message) {
        if (isDeBugered) {
                if (LEVEL > WARND)
                    Log.w(tag, message);
        }
    }
    
}
