// Stand-in for RxTool's RxDialogSure, written from the app's calls: title, content and one
// confirm button (layout dialog_sure; by default the button dismisses).
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vondear.rxui.R;

public class RxDialogSure extends RxDialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvSure;

    public RxDialogSure(Context context) {
        this(context, R.layout.dialog_sure);
    }

    RxDialogSure(Context context, int layout) {
        super(context);
        setContentView(layout);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvSure = findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(v -> dismiss());
    }

    /** Shows the title above the content; an empty title hides it. */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setSure(String text) {
        tvSure.setText(text);
    }

    /** Replaces the default action (dismiss). */
    public void setSureListener(View.OnClickListener listener) {
        tvSure.setOnClickListener(listener);
    }
}
