/*
 * Fixes the order of a screen's start-up and tear-down for its subclasses. onCreate sets the
 * layout and registers the activity with the event bus. It then lets the subclass fill the
 * presenter list and calls onInit and onPageLoaded, in that order. onDestroy clears pending
 * delayed tasks, unregisters from the bus and destroys every presenter the subclass added.
 */
package com.evvemex.camera.template.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import defaultpackage.AppEventBus;
import defaultpackage.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the photo editing screens: sets the layout, registers with the event bus, lets the
 * subclass add its presenters, then runs onInit and onPageLoaded.
 */
public abstract class MediaEditBaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so tasks given to runDelayed always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled only through addPresenters during onCreate; every entry gets onDestroy when the
     * activity is destroyed.
     */
    private final List<Presenter> presenters = new ArrayList<>();

    public abstract int getLayoutId();

    public abstract void onInit();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Registration comes after setContentView and before onInit, so events can already arrive
        // while the subclass is initialising.
        AppEventBus.getDefault().register(this);
        addPresenters(presenters);
        onInit();
        onPageLoaded();
    }

    public void addPresenters(List<Presenter> list) {
    }

    public void onPageLoaded() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void runDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending task, so no runDelayed task runs after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        AppEventBus.getDefault().unregister(this);
        for (Presenter presenter : presenters) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
