// Stand-in for RWidgetHelper's RTextView (com.ruffian.library.widget), written from the app's calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.helper.RBaseHelper;

/**
 * Unlike RWidgetHelper, reads none of its own XML attributes.
 */
public class RTextView extends TextView {
    private final RBaseHelper helper;

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper(this);
    }

    public RBaseHelper getHelper() {
        return helper;
    }
}
