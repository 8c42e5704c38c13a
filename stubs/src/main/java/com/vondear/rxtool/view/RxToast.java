// Stand-in for RxTool's RxToast, written from the app's calls: a short Toast with RxTool's context.
package com.vondear.rxtool.view;

import android.widget.Toast;

import com.vondear.rxtool.RxTool;

public class RxToast {
    public static void showToast(String text) {
        Toast.makeText(RxTool.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
