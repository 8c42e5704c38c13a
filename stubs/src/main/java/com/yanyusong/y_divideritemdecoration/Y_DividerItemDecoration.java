// Stand-in for Y_DividerItemDecoration (com.yanyusong.y_divideritemdecoration), written from the app's calls:
// leaves room under each row for the line getDivider gives and paints it (sizes in dp).
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint();

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private Y_Divider line(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        Y_Divider d = position < 0 ? null : getDivider(position);
        return d != null && d.bottom ? d : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider d = line(view, parent);
        outRect.set(0, 0, 0, d == null ? 0 : Math.round(d.widthDp * density));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only bottom lines are painted here, while the library's decoration can also paint left,
        // top and right lines.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider d = line(child, parent);
            if (d == null) continue;
            paint.setColor(d.color);
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(child.getLeft() + d.startPaddingDp * density, top,
                    child.getRight() - d.endPaddingDp * density, top + Math.round(d.widthDp * density), paint);
        }
    }
}
