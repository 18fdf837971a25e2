// Stand-in for the Android support library's ViewPager (not served here): a small working replacement, called members only.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentObject;
    private int pageMargin;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        destroyShown();
        removeAllViews();
        if (this.adapter != null) {
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.pager = this;
            if (adapter.getCount() > 0) {
                currentObject = adapter.instantiateItem(this, 0);
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        // Reselecting the current item still destroys, rebuilds and reports it; the library does
        // nothing when the item is unchanged.
        destroyShown();
        currentItem = item;
        currentObject = adapter.instantiateItem(this, item);
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
    }

    /**
     * Stored only: one page exists at a time, unlike the library, which keeps this many pages
     * built on each side.
     */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    void refresh() {
        destroyShown();
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            currentItem = 0;
            return;
        }
        currentItem = Math.min(currentItem, adapter.getCount() - 1);
        currentObject = adapter.instantiateItem(this, currentItem);
    }

    private void destroyShown() {
        if (adapter != null && currentObject != null) {
            adapter.destroyItem(this, currentItem, currentObject);
        }
        currentObject = null;
    }
}
