/*
 * Writes debug text to logcat under the tag DEBUG, split into pieces of at most 4000 characters so
 * that long messages are not cut off.
 */
package com.quanozo.wyrq.tools;

import android.util.Log;

/**
 * 调试工具
 */

public class DebugUtility {
    
    public static boolean isDebugEnable = true;
    public static void showLog(String str){
        if (isDebugEnable) {
            String message = "======"+str;
            int MAX_LENGTH = 4000;
            // For example, a message of 9000 characters gives ceil(2.25) = 3 pieces: 0–4000,
            // 4000–8000 and 8000 to the end.
            int chunkCount = (int) Math.ceil((message.length() / (double) MAX_LENGTH));
            for (int i = 0; i < chunkCount; i++) {
                int max = MAX_LENGTH * (i + 1);
                // A message under 4000 characters has exactly one piece and is logged whole.
                if (message.length() < MAX_LENGTH) {
                    Log.e("DEBUG",message);
                } else {
                    if (max >= message.length()) {
                        Log.e("DEBUG",message.substring(MAX_LENGTH * i));
                    } else {
                        Log.e("DEBUG",message.substring(MAX_LENGTH * i, max));
                    }
                }
            }
        }
    }
}
