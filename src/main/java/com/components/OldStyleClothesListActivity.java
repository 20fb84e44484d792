/*
 * Shows style templates in a two-column staggered grid. A tap opens the photo screen directly, or
 * first shows an unlock preview dialog when UnlockManager reports the template locked. The
 * presenter is created in addPresenters and must exist before initView, which asks it to load
 * templates. Results come back through onTemplates, which refills the shared items list that both
 * the adapter and onItemClick read. The source string and lock flag from the launching intent are
 * passed unchanged to TakePhotoActivity, together with the tapped position.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.fragment.UnlockFuncPreviewDialogFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.OldStyleListAdapter;
import defaultpackage.OldStylePresenter;
import defaultpackage.Presenter;
import defaultpackage.RecyclerClickHelper;
import defaultpackage.SpacingItemDecoration;
import defaultpackage.StyleItem;
import defaultpackage.TemplateCallback;
import defaultpackage.UnlockManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class OldStyleClothesListActivity extends BaseMvpActivity implements TemplateCallback.TemplateListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private OldStylePresenter loadingPresenter;

    private OldStyleListAdapter adapter;
    private List<StyleItem> items = new ArrayList<>();

    private boolean unlockPending;
    private String from;
    private int selectedIndex;
    private boolean lockFunEnabled;

    /**
     * initView reads EXTRA_FROM and EXTRA_LOCK_FUN back from this intent. The statistic prefix is
     * derived from the action through TakePhotoActivity.
     */
    public static void start(Context context, String action, String from, boolean lockFunEnabled) {
        Intent intent = new Intent(context, OldStyleClothesListActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunEnabled);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", TakePhotoActivity.getStatisticPrefix(action));
        context.startActivity(intent);
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initView() {
        from = getIntent().getStringExtra("EXTRA_FROM");
        lockFunEnabled = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        // The same layout manager goes to the spacing decoration, with a 5 dp gap converted to
        // pixels for the current density.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dip2px(AppContext.getContext(), 5.0F), layoutManager));
        // The adapter keeps this same list instance. onTemplates therefore changes it in place
        // rather than replacing it, so that notifyDataSetChanged shows the new contents.
        adapter = new OldStyleListAdapter(items, this);
        mRecyclerView.setAdapter(adapter);
        // Relies on loadingPresenter having been set in addPresenters before initView runs.
        loadingPresenter.loadTemplates();
        RecyclerClickHelper
                .attach(mRecyclerView)
                .setOnItemClickListener(this::onItemClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
    }

    /**
     * index is the adapter position and is assumed to be inside items. It is saved in
     * selectedIndex so that the unlock path, which only receives the item, can still open the
     * photo screen at the same position.
     */
    private void onItemClick(RecyclerView container, View view, int index, long id) throws ParseException {
        selectedIndex = index;
        final StyleItem item = items.get(index);
        //如果是锁
        if (UnlockManager.getInstance().isLocked(item)) {
            // The dialog shows the item's preview image. The unlock listener captures this item
            // and passes it to onItemUnlocked.
            UnlockFuncPreviewDialogFragment dialog = UnlockFuncPreviewDialogFragment.newInstance(item.getPreviewImage(), null, false);
            FragmentManager manager = getSupportFragmentManager();
            dialog.show(manager, "unlock");
            // The tracking hook receives the same dialog, manager and tag that were passed to
            // show.
            VdsAgent.showDialogFragment(dialog, manager, "unlock");
            dialog.setUnlockListener(() -> onItemUnlocked(item));
        } else {
            // Unlocked templates skip the dialog and pass the tapped position on as is.
            TakePhotoActivity.startOldStyle(this, index, from, lockFunEnabled, true);
        }
    }

    private void onItemUnlocked(StyleItem item) {
        openStyle(item);
    }

    private void onBackClicked(View v) {
        VdsAgent.lambdaOnClick(v);
        finish();
    }

    /**
     * Acts only while unlockPending is true. In that case it records the template as unlocked in
     * UnlockManager before opening the photo screen at selectedIndex.
     */
    private void openStyle(StyleItem singlePicTemplate) {
        if (unlockPending) {
            UnlockManager.getInstance().unlock(singlePicTemplate);
            TakePhotoActivity.startOldStyle(this, selectedIndex, from, lockFunEnabled, true);
        }
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        loadingPresenter = new OldStylePresenter(this);
        presenters.add(loadingPresenter);
    }

    @Override
    public void onTemplates(List<StyleItem> list) {
        // Clearing first means a repeated callback replaces the grid instead of appending to it.
        // An empty list leaves the grid empty, and the adapter is still notified.
        items.clear();
        if (list.size() != 0) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_style_clothes_list;
    }
}
