// Stand-in for RWidgetHelper's RView (com.ruffian.library.widget), written from the app's calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ruffian.library.widget.helper.RBaseHelper;

/**
 * Unlike RWidgetHelper, reads none of its own XML attributes.
 */
public class RView extends View {
    private final RBaseHelper helper;

    public RView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper(this);
    }

    public RBaseHelper getHelper() {
        return helper;
    }
}
