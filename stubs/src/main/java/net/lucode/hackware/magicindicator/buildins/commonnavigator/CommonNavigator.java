// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator), written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** The adapter's title views in a row (sharing the width evenly in adjust mode), its indicator on top; item 0 starts selected. */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private boolean adjustMode;
    private CommonNavigatorAdapter adapter;
    private final LinearLayout titles;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttachToMagicIndicator() {
        removeAllViews();
        titles.removeAllViews();
        // Titles sit in a plain row with no scrolling; outside adjust mode the library puts them
        // in a horizontal scroll view.
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i), adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        IPagerIndicator indicator = adapter.getIndicator(getContext());
        // The indicator gets no position data here, so it cannot track titles; the library feeds
        // it each title's bounds.
        if (indicator instanceof View) addView((View) indicator);
        selected = -1;
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        int count = titles.getChildCount();
        if (position < 0 || position >= count || position == selected) return;
        if (selected >= 0) ((IPagerTitleView) titles.getChildAt(selected)).onDeselected(selected, count);
        selected = position;
        ((IPagerTitleView) titles.getChildAt(position)).onSelected(position, count);
    }
}
