// Stand-in for BGABanner (not served by any registry): a ViewPager with an ImageView per model, filled by the given adapter, with auto-play and item clicks. Java, so that the callbacks' parameters stay platform types for both the callers' overrides (nullable) and lambdas (non-null).
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    /** Fills the item view of one model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Told of a tap on an item. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager pager;
    private final List<View> pages = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private Adapter<View, Object> adapter;
    private Delegate<View, Object> delegate;
    private boolean autoPlayAble = true;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object item) {
                return view == item;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object item) {
                container.removeView((View) item);
            }

            @Override
            public int getItemPosition(Object item) {
                return POSITION_NONE;
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the pages turn by themselves (only when there are two or more). */
    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends View, ?> adapter) {
        this.adapter = (Adapter<View, Object>) adapter;
    }

    @SuppressWarnings("unchecked")
    public void setDelegate(Delegate<? extends View, ?> delegate) {
        this.delegate = (Delegate<View, Object>) delegate;
    }

    /** Makes an ImageView page per model and has the adapter fill it; tips are not shown. */
    public void setData(List<?> models, List<String> tips) {
        this.models.clear();
        pages.clear();
        if (models != null) this.models.addAll(models);
        for (int i = 0; i < this.models.size(); i++) {
            final int position = i;
            final ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(v -> {
                if (delegate != null) delegate.onBannerItemClick(this, page, this.models.get(position), position);
            });
            if (adapter != null) adapter.fillBannerItem(this, page, this.models.get(i), i);
            pages.add(page);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        removeCallbacks(nextPage);
        if (autoPlayAble && pages.size() > 1) postDelayed(nextPage, INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
