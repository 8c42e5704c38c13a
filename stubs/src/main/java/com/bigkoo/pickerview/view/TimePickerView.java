// Stand-in for Android-PickerView's TimePickerView, written from the app's calls: a DatePickerDialog
// limited to the range; OK hands the chosen day (time of day kept from setDate) to the listener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Gravity;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

public class TimePickerView {
    private final DatePickerDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar start, Calendar end, Calendar date, boolean isDialog) {
        final Calendar c = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            c.set(year, month, day);
            listener.onTimeSelect(c.getTime(), view);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (start != null) dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        if (end != null) dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        // not a centred dialog: shown at the bottom
        if (!isDialog) dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show() {
        dialog.show();
    }
}
