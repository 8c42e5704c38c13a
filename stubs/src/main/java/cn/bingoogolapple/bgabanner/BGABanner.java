// Stand-in for BGABanner (cn.bingoogolapple.bgabanner), written from the app's calls:
// a ViewPager with one inflated item view per model, turning every few seconds; a tap reports its model.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
    private static final long TURN_MS = 3000;
    private final ViewPager pager;
    private Adapter adapter;
    private Delegate delegate;
    private final Runnable turn = this::turnPage;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** One page per model, inflated from itemLayoutResId and filled by the adapter (the app passes no tips). */
    public void setData(final int itemLayoutResId, List<?> models, List<String> tips) {
        // The tips list is never read here, while BGABanner shows the tips along with its pages.
        final List<?> items = models == null ? new ArrayList<>() : new ArrayList<>(models);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final View itemView = LayoutInflater.from(getContext()).inflate(itemLayoutResId, container, false);
                if (adapter != null) adapter.fillBannerItem(BGABanner.this, itemView, items.get(position), position);
                itemView.setOnClickListener(v -> {
                    if (delegate != null) delegate.onBannerItemClick(BGABanner.this, itemView, items.get(position), position);
                });
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        restartTurning();
    }

    private void turnPage() {
        PagerAdapter a = pager.getAdapter();
        if (a != null && a.getCount() > 1) {
            // After the last page this jumps back to the first, while BGABanner keeps paging
            // forward in an endless loop.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % a.getCount());
            postDelayed(turn, TURN_MS);
        }
    }

    private void restartTurning() {
        removeCallbacks(turn);
        if (isAttachedToWindow()) postDelayed(turn, TURN_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
