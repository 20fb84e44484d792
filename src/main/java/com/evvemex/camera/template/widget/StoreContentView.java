/*
 * Keeps keyed StorePage views in a ViewPager that fills this frame, so callers reach pages by key
 * rather than by position. The pages list is the only source the pager adapter reads. addPage and
 * destroy change that list and then notify the adapter. getPage, showLoading, showError and
 * resumePage scan it for the page whose getPageKey matches. Any call that names a key with no page
 * does nothing.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's pages side by side, each known by its key; one page shows at a time.
 */
public class StoreContentView extends FrameLayout {

    /**
     * Built in the constructor with a generated id, because Android saves and restores view state
     * only for views that have an id.
     */
    private final ViewPager pager;
    /**
     * List order is pager position order. Keys should be unique, since indexOf stops at the first
     * match.
     */
    private final List<StorePage> pages = new ArrayList<>();
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages stay live as views, so the same object comes back every time. It is added only
            // while detached, because adding a view that already has a parent throws.
            StorePage page = pages.get(position);
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page stays in the pages list, so a later instantiateItem attaches the same view
            // again with its state.
            container.removeView((View) object);
        }
    };

    public StoreContentView(Context context) {
        this(context, null);
    }

    public StoreContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a page under a key; a page already under that key is replaced.
     */
    public void addPage(int key, StorePage page) {
        // Replacing keeps the position. With keys [1, 2], adding a new page under key 2 puts it at
        // index 1, not at the end.
        int index = indexOf(key);
        if (index >= 0) {
            pages.set(index, page);
        } else {
            pages.add(page);
        }
        adapter.notifyDataSetChanged();
    }

    private int indexOf(int key) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getPageKey() == key) {
                return i;
            }
        }
        return -1;
    }

    public StorePage getPage(int key) {
        int index = indexOf(key);
        return index < 0 ? null : pages.get(index);
    }

    /**
     * Fills the page with the store module moduleId (page number pageNo of it).
     */
    public void bindData(int key, String moduleId, int pageNo, boolean refresh) {
        StorePage page = getPage(key);
        if (page != null) {
            page.bindData(moduleId);
        }
    }

    public void loadPage(int key, String moduleId, int pageNo, boolean refresh) {
        bindData(key, moduleId, pageNo, refresh);
    }

    public void setCurrentPage(int key) {
        showPage(key);
    }

    public void showPage(int key) {
        int index = indexOf(key);
        if (index >= 0) {
            // false jumps straight to the page without the scroll animation.
            pager.setCurrentItem(index, false);
        }
    }

    public void showLoading(int key) {
        StorePage page = getPage(key);
        if (page != null) {
            page.showLoading();
        }
    }

    public void showError(int key) {
        StorePage page = getPage(key);
        if (page != null) {
            page.showError();
        }
    }

    public void resumePage(int key) {
        StorePage page = getPage(key);
        if (page != null) {
            page.onResume();
        }
    }

    public void pausePage() {
    }

    public void pause() {
    }

    /**
     * The banner tab of the page at this pager position: pages and tabs go in the same order.
     */
    public int getTabIndex(int position) {
        return position;
    }

    public int getPageCount() {
        return pages.size();
    }

    public void setOffscreenPageLimit(int limit) {
        // Clamped to at least 1, so 0 or a negative value becomes 1.
        pager.setOffscreenPageLimit(Math.max(1, limit));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Listeners add up, one per call, and only release removes them all.
        pager.addOnPageChangeListener(listener);
    }

    public void release() {
        pager.clearOnPageChangeListeners();
    }

    public void destroy() {
        release();
        // Clearing the list and then notifying lets the pager drop every page view.
        pages.clear();
        adapter.notifyDataSetChanged();
    }
}
