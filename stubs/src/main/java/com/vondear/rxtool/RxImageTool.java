// Stand-in for RxTool's RxImageTool, written from the app's calls: px to dp with the init context's density.
package com.vondear.rxtool;

import android.content.res.Resources;

public class RxImageTool {
    public static float px2dp(float px) {
        Resources res = RxTool.getContext() != null ? RxTool.getContext().getResources() : Resources.getSystem();
        return px / res.getDisplayMetrics().density;
    }
}
