// Stand-in for Y_DividerItemDecoration's Y_Divider, written from the app's calls: one row's bottom line.
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {
    boolean bottom;
    int color;
    float widthDp, startPaddingDp, endPaddingDp;
}
