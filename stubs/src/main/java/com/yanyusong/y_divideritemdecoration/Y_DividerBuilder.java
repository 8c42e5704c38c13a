// Stand-in for Y_DividerItemDecoration's Y_DividerBuilder, written from the app's calls.
package com.yanyusong.y_divideritemdecoration;

/**
 * Only bottom lines; the library also builds other sides.
 */
public class Y_DividerBuilder extends Y_Divider {
    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottom = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
        return this;
    }

    public Y_Divider create() {
        return this;
    }
}
