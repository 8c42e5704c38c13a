// Stand-in for RxTool's RxTitle, written from the app's calls: a red title bar with back icon,
// centred title and a right icon / right text (both hidden until used).
package com.vondear.rxui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vondear.rxui.R;

public class RxTitle extends RelativeLayout {
    private final ImageView ivRight;
    private final TextView tvRight;
    private final ImageView ivLeft;

    public RxTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike RxTool's RxTitle, the XML attributes for title, icons, right text and colours are
        // ignored, so here the title stays empty and the right views stay hidden.
        setBackgroundColor(0xFFE53935);
        int side = dp(48);
        ivLeft = new ImageView(context);
        ivLeft.setId(R.id.iv_left);
        ivLeft.setImageResource(R.drawable.rx_ic_back);
        ivLeft.setPadding(dp(14), dp(14), dp(14), dp(14));
        LayoutParams lp = new LayoutParams(side, side);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(ivLeft, lp);

        TextView tvTitle = new TextView(context);
        tvTitle.setId(R.id.tv_title);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(18);
        tvTitle.setSingleLine();
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(tvTitle, lp);

        ivRight = new ImageView(context);
        ivRight.setId(R.id.iv_right);
        ivRight.setPadding(dp(12), dp(12), dp(12), dp(12));
        ivRight.setVisibility(GONE);
        lp = new LayoutParams(side, side);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(ivRight, lp);

        tvRight = new TextView(context);
        tvRight.setId(R.id.tv_right);
        tvRight.setTextColor(Color.WHITE);
        tvRight.setTextSize(15);
        tvRight.setPadding(dp(12), 0, dp(12), 0);
        tvRight.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(tvRight, lp);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setLeftIconOnClickListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
        tvRight.setOnClickListener(listener);
    }
}
