// Stand-in for RxTool's RxDialogAcfunVideoLoading, written from the app's calls: a loading dialog
// with a spinner and the text view tv_reminder (layout dialog_loading).
package com.vondear.rxui.view.dialog;

import android.content.Context;

import com.vondear.rxui.R;

public class RxDialogAcfunVideoLoading extends RxDialog {
    public RxDialogAcfunVideoLoading(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
    }
}
