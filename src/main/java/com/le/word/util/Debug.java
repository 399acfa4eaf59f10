/*
 * Sends debug messages to logcat only while DEBUG_MODE is true.
 */
package com.le.word.util;

/**
 * Log工具，用于Log开关
 *
 */
public class Debug {
    public static final boolean DEBUG_MODE = true;
    
    public static void Log(String tag, String msg) {
    	if(DEBUG_MODE) {
    		android.util.Log.d(tag, msg);
    	}
    }
}
