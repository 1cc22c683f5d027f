package com.obnefen.zhcrm.config;

import android.util.Log;

/**
 * The app's log. Messages without a tag go under {@link #TAG}. Logger and LogUtils are the same
 * log under the names some files use.
 */
public class AppLog {

    /**
     * Tag used by every overload that takes no tag argument.
     */
    public static final String TAG = "zhcrm";

    /** Switched by a long press in the more tab and the help screen (hidden debug mode). */
    public static boolean logEnabled = true;
    public static boolean traceLogEnabled = false;
    /** When set, screens print extra details of what they parse (CardScannerActivity's vCards). */
    public static boolean debugEnabled = false;

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", so callers may pass null
        // without tripping Log.
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * log, d and debug all write at debug level; only the tag differs between the overloads.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * e, error and logError all write at error level.
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
