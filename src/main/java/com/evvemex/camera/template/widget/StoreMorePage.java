/*
 * Builds the list for one category's more screen from that category's child modules. The
 * constructor picks one of two filters. The currentId form leads with that template as a wide
 * SizedModuleItem and puts the rest in two-column rows. The imageCount form keeps only modules
 * whose param matches the count. Retry goes to the refresh listener instead of the activity.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.ImageLoader;
import defaultpackage.SizedModuleItem;
import defaultpackage.StoreItemListener;
import defaultpackage.StoreRefreshListener;
import defaultpackage.TypedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One category's templates. The template the list was opened on comes first, wide, with its
 * author and story; a photo count instead keeps the templates taking that many photos.
 */
public class StoreMorePage extends StorePage {

    private final StoreRefreshListener refreshListener;
    private final String currentId;
    private final int imageCount;
    private final int pageSize;

    public StoreMorePage(Context context, StoreItemListener itemListener, StoreRefreshListener refreshListener,
                         String currentId, int pageSize) {
        // Every more page uses key 0 and loads icons through ImageLoader.loadUrl.
        super(context, ImageLoader::loadUrl, itemListener, 0);
        this.refreshListener = refreshListener;
        this.currentId = currentId;
        // -1 turns the photo-count filter off, because buildItems filters only when imageCount is
        // above 0.
        this.imageCount = -1;
        this.pageSize = pageSize;
    }

    public StoreMorePage(Context context, StoreItemListener itemListener, StoreRefreshListener refreshListener,
                         int imageCount, int pageSize) {
        super(context, ImageLoader::loadUrl, itemListener, 0);
        this.refreshListener = refreshListener;
        this.currentId = null;
        this.imageCount = imageCount;
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    protected List<TypedItem> buildItems(StoreOnlineBean category) {
        List<TypedItem> items = new ArrayList<>();
        List<StoreOnlineBean> modules = new ArrayList<>();
        StoreOnlineBean current = null;
        for (StoreOnlineBean module : category.getChildModules()) {
            // The param is compared as text: imageCount 3 keeps modules whose param is "3".
            if (imageCount > 0 && !String.valueOf(imageCount).equals(module.getParam())) {
                continue;
            }
            // A module with a null id is never picked. A null currentId never matches either, so
            // current stays null in the photo-count form.
            if (module.getId() != null && module.getId().equals(currentId)) {
                current = module;
            }
            modules.add(module);
        }
        if (current != null) {
            items.add(new SizedModuleItem(current));
        }
        // current is passed as skip so it does not appear twice. With 5 kept modules and one of
        // them current, the other 4 form two rows of 2.
        addRows(items, modules, current);
        return items;
    }

    @Override
    protected void onRetry() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * The opened-on template: a wide cell with its author and story under it.
     */
    @Override
    protected View createSizedView(ViewGroup parent, StoreOnlineBean module, int position) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(createCell(box, module, position));
        TextView text = new TextView(getContext());
        // 12dp in pixels, e.g. 36 px at density 3. There is no top padding, so the text sits
        // directly under the cell.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, 0, pad, pad);
        text.setTextColor(getResources().getColor(R.color.frames_dark_text));
        // The author line is added only when there is an author. A null author gives just the
        // story.
        text.setText(module.getAuthor() == null ? module.getStory() : module.getAuthor() + "\n" + module.getStory());
        box.addView(text);
        return box;
    }
}
