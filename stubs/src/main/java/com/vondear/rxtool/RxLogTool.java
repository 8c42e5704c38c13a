// Stand-in for RxTool's RxLogTool, written from the app's calls: error log lines.
package com.vondear.rxtool;

import android.util.Log;

public class RxLogTool {
    public static void e(String msg) {
        Log.e("RxLogTool", String.valueOf(msg));
    }
}
