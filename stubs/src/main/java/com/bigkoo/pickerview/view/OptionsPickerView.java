// Stand-in for Android-PickerView's OptionsPickerView, written from the app's calls: a dialog with
// one NumberPicker whose OK button hands the chosen index to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.NumberPicker;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import java.util.List;

public class OptionsPickerView<T> {
    private final NumberPicker picker;
    private final String label;
    private final AlertDialog dialog;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener, String title, String label, boolean isDialog) {
        this.label = label;
        picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(picker)
                .setPositiveButton("确定", (d, which) -> {
                    if (picker.getDisplayedValues() != null) listener.onOptionsSelect(picker.getValue(), 0, 0, picker);
                })
                .setNegativeButton("取消", null).create();
        // not a centred dialog: shown at the bottom
        if (!isDialog) dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setPicker(List<T> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = items.get(i) + label;
        picker.setDisplayedValues(null);
        picker.setMaxValue(Math.max(0, names.length - 1));
        picker.setDisplayedValues(names.length > 0 ? names : null);
    }

    public void show() {
        dialog.show();
    }
}
