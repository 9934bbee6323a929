/*
 * Static helpers that write to the Android log under one fixed tag. info and error prefix the text
 * with a dashed marker, while log and loge pass it through unchanged.
 */
package com.selrovik.tsssmartpos.printer;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "POSDemoLog";
    private static final boolean PRINT = true;

    public static void info(String s) {
        Log.i(TAG, "----------" + s);
    }

    public static void error(String s) {
        Log.e(TAG, "----------" + s);
    }

    public static void error(int value) {
        LogUtil.error("" + value);
    }

    public static void log(String s) {
        Log.i(TAG, s);
    }

    public static void loge(String s) {
        Log.e(TAG, s);
    }

}
