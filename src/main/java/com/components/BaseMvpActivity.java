/*
 * Besides the startup order, gives screens a loading toggle for any layout with loading_view,
 * short toasts, delayed tasks on the main thread, and once-only flags keyed by class name.
 * onDestroy undoes the startup work in roughly reverse order.
 */
package com.components;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import defaultpackage.EventBus;
import defaultpackage.PrefsSettings;
import defaultpackage.Presenter;

/**
 * The base of the app's screens: sets the layout, binds ButterKnife, registers with the event bus,
 * lets the subclass add its presenters, then runs the init hooks in the order initStatusBar,
 * initView, initData.
 */
public abstract class BaseMvpActivity extends AppCompatActivity {

    /**
     * Filled by addPresenters during onCreate; each presenter gets onDestroy when the screen is
     * destroyed.
     */
    protected final List<Presenter> mPresenters = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding comes after setContentView because ButterKnife looks the views up in the layout
        // just set.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Presenters are added before the init hooks so initView and initData can use them.
        addPresenters(mPresenters);
        initStatusBar();
        initView();
        initData();
    }

    protected void addPresenters(List<Presenter> presenters) {
    }

    protected void initStatusBar() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public void showLoading() {
        setLoadingVisible(View.VISIBLE);
    }

    public void hideLoading() {
        setLoadingVisible(View.GONE);
    }

    private void setLoadingVisible(int visibility) {
        // Layouts without loading_view are left alone, so the toggle does nothing there.
        View loading = findViewById(com.evvemex.base.R.id.loading_view);
        if (loading != null) {
            loading.setVisibility(visibility);
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void runDelayed(Runnable task, long delayMillis) {
        // The handler uses the main looper, so the task runs on the main thread even when posted
        // from another thread.
        handler.postDelayed(task, delayMillis);
    }

    /** True the first time this screen asks, false ever after. */
    public boolean isFirstIn() {
        return consumeFirst("");
    }

    public boolean isFirstShow() {
        return isFirstIn();
    }

    /** True the first time this screen asks about the view with this id, false ever after. */
    public boolean isFirstClick(int viewId) {
        return consumeFirst(String.valueOf(viewId));
    }

    private boolean consumeFirst(String suffix) {
        // The key is the class name plus the suffix: isFirstIn uses the class name alone,
        // isFirstClick(42) uses the class name followed by 42.
        return PrefsSettings.consumeFirstKey(getClass().getName() + suffix);
    }

    @Override
    protected void onDestroy() {
        // Drops tasks from runDelayed that have not run yet, so none runs after destroy.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        for (Presenter presenter : mPresenters) {
            presenter.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so the bindings are not released twice.
            unbinder = null;
        }
        super.onDestroy();
    }
}
