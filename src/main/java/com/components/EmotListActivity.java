/*
 * Lists emotion items in a two-column staggered grid with two tabs, modes 1 and 2 of a
 * ModelPresenter. initView reads the launch extras, selects mode 1 and wires the adapter; a tab
 * click shows the loading view and switches the presenter's mode, and results arrive through
 * onEmotions, which replaces the list, hides loading and refreshes the adapter. The size of the
 * last mode-1 list is remembered so that a mode-2 click can be turned into an index across both
 * lists before it goes to TakePhotoActivity.startEmotion, either at once or after an unlock
 * preview dialog.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.R;
import com.evvemex.camera.bean.EmotionBean;
import com.evvemex.camera.mvp.view.fragment.UnlockFuncPreviewDialogFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.EmotionListAdapter;
import defaultpackage.EmotionRepository;
import defaultpackage.EmotionResultProcessor;
import defaultpackage.ModelPresenter;
import defaultpackage.Presenter;
import defaultpackage.RecyclerClickHelper;
import defaultpackage.SpacingItemDecoration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 表情列表
 */

public class EmotListActivity extends BaseMvpActivity implements EmotionResultProcessor.EmotionListener {

    /**
     * The statistic prefix is derived from the action by TakePhotoActivity.getStatisticPrefix and
     * stored as an extra; readIntentExtras here reads back only action, from and the lock flag.
     */
    public static void start(Context context, String action, String from, boolean lock) {
        Intent intent = new Intent(context, EmotListActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_LOCK_FUN", lock);
        String prefix = TakePhotoActivity.getStatisticPrefix(action);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", prefix);
        context.startActivity(intent);
    }

    @BindView(com.evvemex.camera.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(com.evvemex.camera.R.id.tv_dynamic)
    RadioButton mRbDynamic;
    @BindView(com.evvemex.camera.R.id.tv_static)
    RadioButton mRbStatic;
    @BindView(R.id.loading_view)
    LoadingLayout mLoadingView;

    private String from;
    private String action;
    private boolean lockFunc;
    private List<EmotionBean> emotList = new ArrayList<>();
    private EmotionListAdapter emotAdapter;
    private ModelPresenter tabController;
    /**
     * Holds 1 or 2 and follows the mode last given to tabController.
     */
    private int currentTab;
    /**
     * Size of the last list received while on tab 1; it stays 0 if tab 1 never delivered a list.
     */
    private int dynamicCount;
    /**
     * Index of the last clicked item counted across both tabs, passed on to startEmotion.
     */
    private int position;

    private void readIntentExtras() {
        Intent intent = getIntent();
        action = intent.getStringExtra("EXTRA_ACTION");
        lockFunc = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        from = intent.getStringExtra("EXTRA_FROM");
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(com.evvemex.camera.R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        tabController = new ModelPresenter(this);
        presenters.add(tabController);
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_emot_list;
    }

    @Override
    public void initView() {
        // Must run first, since action, from and lockFunc are used later by clicks.
        readIntentExtras();
        // Starting on mode 1 makes the first delivered list count as the tab-1 list for
        // dynamicCount.
        tabController.setMode(1);
        currentTab = 1;

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // 5 dp spacing, converted to pixels for the screen density.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(AppContext.getContext(), 5f), layoutManager));
        emotAdapter = new EmotionListAdapter(emotList, this);
        mRecyclerView.setAdapter(emotAdapter);
        RecyclerClickHelper.of(mRecyclerView).setOnItemClickListener((recyclerView, itemView, position, id) -> EmotListActivity.this.onItemClick(recyclerView, itemView, position, id));
    }

    @Override
    public void onEmotions(List<EmotionBean> emotionList) {
        // The list is cleared even when null arrives, which leaves an empty grid and keeps the old
        // dynamicCount.
        hideLoading();
        emotList.clear();
        if (emotionList != null) {
            // Only tab-1 results set the offset: with 8 items on tab 1, a tab-2 click at position
            // 2 becomes index 10.
            if (currentTab == 1) {
                dynamicCount = emotionList.size();
            }
            emotList.addAll(emotionList);
        }
        emotAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        // Reports the visibility change to the GrowingIO analytics agent alongside the real call.
        VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
    }

    private EmotionBean selectedEmot;
    private boolean unlockPending;

    private void onItemClick(RecyclerView parent, View view, int position, long id) throws ParseException {
        this.position = position;

        // static items follow the dynamic ones in the overall index
        if (currentTab == 2) {
            this.position += dynamicCount;
        }

        // The lookup uses the raw adapter position because emotList holds only the current tab's
        // items; the offset index is used only for startEmotion.
        selectedEmot = emotList.get(position);
        // When isUnlocked returns false the capture screen opens directly; otherwise a preview
        // dialog is shown and the screen opens only from its unlock callback.
        if (!EmotionRepository.getInstance().isUnlocked(selectedEmot)) {
            TakePhotoActivity.startEmotion(this, this.position, from, lockFunc, true);
        } else {
            UnlockFuncPreviewDialogFragment newFragment = UnlockFuncPreviewDialogFragment.newInstance(0, selectedEmot.getEmotPreviewUrl(), true);
            FragmentManager manager = getSupportFragmentManager();
            newFragment.show(manager, "gif_unlock");
            VdsAgent.showDialogFragment(newFragment, manager, "gif_unlock");
            // The listener is attached after show and calls onUnlockConfirmed, which reuses the
            // selectedEmot and position stored above.
            newFragment.setUnlockListener(() -> onUnlockConfirmed());
        }
    }

    private void onUnlockConfirmed() {
        // Proceeds only while unlockPending is true; the item is marked unlocked in the repository
        // before the screen opens with the stored combined position.
        if (unlockPending) {
            EmotionRepository.getInstance().unlock(selectedEmot);
            TakePhotoActivity.startEmotion(this, position, from, lockFunc, true);
        }
    }

    /**
     * Back finishes the activity; a tab button does nothing if its tab is already active,
     * otherwise it shows loading, switches the presenter mode and makes the chosen label 16 sp
     * bold and the other 14 sp normal.
     */
    @OnClick(value = {com.evvemex.camera.R.id.tv_static, com.evvemex.camera.R.id.tv_dynamic, com.evvemex.camera.R.id.iv_back})
    public void click(View view) {
        switch (view.getId()) {
            case com.evvemex.camera.R.id.iv_back:
                finish();
                break;
            case com.evvemex.camera.R.id.tv_dynamic:
                if (currentTab != 1) {
                    showLoading();
                    tabController.setMode(1);
                    currentTab = 1;
                    mRbStatic.setTextSize(14);
                    mRbDynamic.setTextSize(16);
                    mRbStatic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mRbDynamic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                break;

            case com.evvemex.camera.R.id.tv_static:
                if (currentTab != 2) {
                    showLoading();
                    tabController.setMode(2);
                    currentTab = 2;
                    mRbDynamic.setTextSize(14);
                    mRbStatic.setTextSize(16);
                    mRbStatic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mRbDynamic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                }
                break;
            default:
                break;
        }
    }
}
