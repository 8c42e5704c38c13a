// Stand-in for RxTool's RxTextViewVertical, written from the app's calls: a one-line TextView that
// shows each text of its list in turn, sliding it up, on a main-thread Handler timer.
package com.vondear.rxui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Unlike RxTool's RxTextViewVertical, which is a TextSwitcher, this stub is one plain TextView, so
 * the old text is swapped out at once and only the incoming text slides up from below.
 */
public class RxTextViewVertical extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> texts = new ArrayList<>();
    private long animTime;
    private long stillTime = 3000;
    private int index;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.isEmpty()) return;
            setText(texts.get(index++ % texts.size()));
            if (animTime > 0) {
                Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                in.setDuration(animTime);
                startAnimation(in);
            }
            handler.postDelayed(this, stillTime);
        }
    };

    public RxTextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Text size in sp, padding in px on all sides, text colour. */
    public void setText(float size, int padding, int color) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        setPadding(padding, padding, padding, padding);
        setTextColor(color);
    }

    public void setAnimTime(long animDuration) {
        animTime = animDuration;
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setTextList(ArrayList<String> list) {
        texts.clear();
        texts.addAll(list);
        index = 0;
    }

    public void startAutoScroll() {
        running = true;
        handler.removeCallbacks(next);
        next.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
