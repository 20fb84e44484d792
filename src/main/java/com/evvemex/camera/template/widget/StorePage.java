/*
 * Shows a store module as a flat list of typed rows in a RecyclerView. A progress bar and a retry
 * text share the same frame, and only one of the three is visible at a time. bindData looks the
 * module up through OnlineStoreManager. buildItems flattens it into SizedModuleItem headings and
 * ModuleGridItem rows. The inner Adapter turns each item into a row by calling createSizedView or
 * createCell, which subclasses override. Clicks on cells and on the more link go to the
 * StoreItemListener with the row's adapter position.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.StoreBaseActivity;

import defaultpackage.ModuleGridItem;
import defaultpackage.OnlineStoreManager;
import defaultpackage.SizedModuleItem;
import defaultpackage.StoreItemListener;
import defaultpackage.TypedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A store page: each category of a store module as a heading (with "more") and its templates,
 * two a row. A template's picture opens its category list; its button downloads or applies it.
 */
public class StorePage extends FrameLayout {

    /**
     * Puts a picture from an address into an image view.
     */
    public interface IconLoader {
        void loadIcon(String url, ImageView view);
    }

    /**
     * Cells per grid row. addRows groups modules by this number, and the adapter lays out this
     * many equal-weight slots per row.
     */
    protected static final int COLUMNS = 2;

    protected final IconLoader iconLoader;
    protected final StoreItemListener itemListener;
    protected final int pageKey;
    protected final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    /**
     * Filled by buildItems and read by the adapter. Each successful bindData replaces its whole
     * contents.
     */
    protected final List<TypedItem> datas = new ArrayList<>();
    private final Adapter adapter = new Adapter();

    public StorePage(Context context, IconLoader iconLoader, StoreItemListener itemListener, int pageKey) {
        super(context);
        this.iconLoader = iconLoader;
        this.itemListener = itemListener;
        this.pageKey = pageKey;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText(R.string.frames_retry);
        errorView.setGravity(Gravity.CENTER);
        // The retry text calls onRetry, which StoreMorePage overrides.
        errorView.setOnClickListener(v -> onRetry());
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts in the content state, with an empty list until bindData.
        showContent();
    }

    public int getPageKey() {
        return pageKey;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<TypedItem> getDatas() {
        return datas;
    }

    /**
     * Shows the module with this id from the store catalogue; without it, the error state.
     */
    public void bindData(String moduleId) {
        StoreOnlineBean module = OnlineStoreManager.getInstance().findModuleById(moduleId);
        if (module == null) {
            showError();
            return;
        }
        // Cleared only after the module is found, so a failed lookup leaves the old items behind
        // the error view.
        datas.clear();
        datas.addAll(buildItems(module));
        adapter.notifyDataSetChanged();
        showContent();
    }

    protected List<TypedItem> buildItems(StoreOnlineBean store) {
        List<TypedItem> items = new ArrayList<>();
        for (StoreOnlineBean category : store.getChildModules()) {
            // Each category adds its heading and then its templates. A category with 3 templates
            // gives a heading, a row of 2 and a row of 1.
            items.add(new SizedModuleItem(category));
            addRows(items, category.getChildModules(), null);
        }
        return items;
    }

    /**
     * Groups modules in order into rows of COLUMNS and keeps a final partial row, so 5 modules
     * give rows of 2, 2 and 1. An empty list adds nothing. skip is compared by reference, not by
     * id.
     */
    protected static void addRows(List<TypedItem> items, List<StoreOnlineBean> modules, StoreOnlineBean skip) {
        List<StoreOnlineBean> row = new ArrayList<>();
        for (StoreOnlineBean module : modules) {
            if (module == skip) {
                continue;
            }
            row.add(module);
            if (row.size() == COLUMNS) {
                items.add(new ModuleGridItem(row));
                row = new ArrayList<>();
            }
        }
        if (!row.isEmpty()) {
            items.add(new ModuleGridItem(row));
        }
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
    }

    public void showError() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
    }

    private void showContent() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    protected void onRetry() {
        // Works only when the page's context is a StoreBaseActivity; any other context makes retry
        // do nothing.
        if (getContext() instanceof StoreBaseActivity) {
            ((StoreBaseActivity) getContext()).refreshContent();
        }
    }

    /**
     * Install states may have changed while away.
     */
    public void onResume() {
        // Rebinds every row, which builds all its cells again.
        adapter.notifyDataSetChanged();
    }

    /**
     * A category heading, or (for a template) a wide cell.
     */
    protected View createSizedView(ViewGroup parent, StoreOnlineBean module, int position) {
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels, with half of that below so the heading sits close to its first row.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad / 2);
        TextView name = new TextView(getContext());
        name.setText(module.getName());
        name.setTextColor(getResources().getColor(R.color.frames_dark_text));
        name.setTextSize(16);
        header.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView more = new TextView(getContext());
        more.setText(R.string.frames_more);
        more.setTextColor(getResources().getColor(R.color.accent_color));
        final List<StoreOnlineBean> children = module.getChildModules();
        // The more link is added only when the category has templates, and it opens the list on
        // the first one.
        if (!children.isEmpty()) {
            more.setOnClickListener(v -> itemListener.onItemSelected(children.get(0), position));
            header.addView(more);
        }
        return header;
    }

    protected View createCell(ViewGroup parent, final StoreOnlineBean module, final int position) {
        // The root of item_template must be a TemplateItem, or the cast below throws.
        View cell = LayoutInflater.from(getContext()).inflate(R.layout.item_template, parent, false);
        ((TemplateItem) cell).setData(module);
        ((TextView) cell.findViewById(R.id.tv_name)).setText(module.getName());
        final ImageView icon = cell.findViewById(R.id.iv_icon);
        // The placeholder stays until the loader sets the banner, or for good when there is no
        // loader.
        icon.setImageResource(R.drawable.default_image);
        if (iconLoader != null) {
            iconLoader.loadIcon(module.getBanner(), icon);
        }
        // position is the adapter row, so both cells in one row report the same position.
        icon.setOnClickListener(v -> itemListener.onItemSelected(module, position));
        final View download = cell.findViewById(R.id.store_download_layout);
        download.setOnClickListener(v -> itemListener.onItemViewClick(module, icon, download, position));
        return cell;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return datas.get(position).getType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type gets the same empty horizontal row; onBindViewHolder fills it.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            // Cells are built again on every bind, so nothing from the row's previous item
            // remains.
            row.removeAllViews();
            TypedItem item = datas.get(position);
            if (item instanceof SizedModuleItem) {
                row.addView(createSizedView(row, ((SizedModuleItem) item).getModule(), position),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                List<StoreOnlineBean> modules = ((ModuleGridItem) item).getModules();
                for (int i = 0; i < COLUMNS; i++) {
                    // Empty slots are filled with blank views so a lone last cell keeps half the
                    // width instead of stretching across the row.
                    View cell = i < modules.size() ? createCell(row, modules.get(i), position) : new View(row.getContext());
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }
}
