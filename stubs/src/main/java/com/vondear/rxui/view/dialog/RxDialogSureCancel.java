// Stand-in for RxTool's RxDialogSureCancel, written from the app's calls: the sure dialog plus a
// cancel button (layout dialog_sure_false; by default cancel dismisses).
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.widget.TextView;

import com.vondear.rxui.R;

public class RxDialogSureCancel extends RxDialogSure {
    private final TextView tvCancel;

    public RxDialogSureCancel(Context context) {
        super(context, R.layout.dialog_sure_false);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> dismiss());
    }

    public void setCancel(String text) {
        tvCancel.setText(text);
    }
}
