// Stand-in for Android-PickerView's OptionsPickerBuilder, written from the app's calls (one column).
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title;
    private String label = "";
    private boolean dialog;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** Only the first column's label is used: the picker has one column. */
    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        label = label1 == null ? "" : label1;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, title, label, dialog);
    }
}
