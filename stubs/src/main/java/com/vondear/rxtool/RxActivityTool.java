// Stand-in for RxTool's RxActivityTool, written from the app's calls: opens an activity and finishes the caller.
package com.vondear.rxtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RxActivityTool {
    public static void skipActivityAndFinish(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /** Clears the task, so the new activity is the only one left. */
    public static void skipActivityAndFinishAll(Context context, Class<?> cls) {
        start(context, new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent);
        if (context instanceof Activity) ((Activity) context).finish();
    }
}
