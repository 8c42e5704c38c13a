// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's calls: pulling the
// content (its last child) down from its top past a threshold shows a spinner and calls onRefresh until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final ProgressBar header;
    private final int headerHeight;
    private OnRefreshListener onRefreshListener;
    private boolean enableOverScrollDrag = true;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // The header is a plain ProgressBar added in code, while the library makes its own header
        // view or takes one declared among its children.
        header = new ProgressBar(context);
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(headerHeight, headerHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Whether the content may also be dragged up past its bottom (it springs back). */
    public void setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(INVISIBLE);
        if (getChildCount() > 1) content().animate().translationY(0).start();
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    /** Whether v or a view inside it can still scroll that way (then the drag is theirs). */
    private static boolean canScroll(View v, int direction) {
        if (v.canScrollVertically(direction)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (canScroll(((ViewGroup) v).getChildAt(i), direction)) return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2 || refreshing) return super.dispatchTouchEvent(ev);
        float dy = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && (dy > 10 && !canScroll(content(), -1) || enableOverScrollDrag && dy < -10 && !canScroll(content(), 1))) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!pulling) break;
                content().setTranslationY(Math.max(enableOverScrollDrag ? -headerHeight : 0, Math.min(dy, 2 * headerHeight)));
                header.setVisibility(dy > 0 ? VISIBLE : INVISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) break;
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && content().getTranslationY() >= headerHeight) {
                    refreshing = true;
                    content().animate().translationY(headerHeight).start();
                    if (onRefreshListener != null) onRefreshListener.onRefresh(this);
                } else {
                    finishRefresh();
                }
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
