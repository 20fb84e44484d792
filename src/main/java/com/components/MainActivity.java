/*
 * Hosts the home screen: a view pager of tab fragments plus a bottom tab bar, gated in turn by a
 * maintenance check, a stored push dialog and network availability. initData and onResume decide
 * whether to build the tabs (startHome, then initTabs) or show a no-network dialog, whose
 * two-second poll calls startHome once a connection returns. Page changes, tab taps and selectTab
 * keep the pager, the tab bar, selectedTab and currentTab in step, while scheduleBadge keeps at
 * most one pending random badge per tab. EventBus subscribers react to guide closing, strategy
 * updates and function taps, and launchFunction maps an item id to the screen or flow to open plus
 * its analytics. onDestroy disposes the pending Rx work.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.BindView;

import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.mvp.view.dialog.FaceErrorDialog;
import com.evvemex.camera.mvp.view.fragment.MainFragment;
import com.evvemex.camera.mvp.view.fragment.SettingsFragment;
import com.evvemex.camera.template.view.TemplateActivity;
import com.evvemex.camera.template.view.TemplateDetailActivity;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.AccessChecker;
import defaultpackage.Analytics;
import defaultpackage.AppStrategyEvent;
import defaultpackage.DensityUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.functions.Function4;
import defaultpackage.FaceDetectProcessor;
import defaultpackage.GuideCloseEvent;
import defaultpackage.HomePresenter;
import io.reactivex.schedulers.Schedulers;
import defaultpackage.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import defaultpackage.NativeLibraryLoader;
import defaultpackage.NetworkUtils;
import defaultpackage.PreferenceStore;
import defaultpackage.Presenter;
import defaultpackage.PrefsSettings;
import defaultpackage.PushInfo;
import defaultpackage.RandomPhotoLoader;
import defaultpackage.HomeContentRepository;
import defaultpackage.SchedulerProvider;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMvpActivity {
    /**
     * Static, so it outlives instances; when true, the next page-1 selection logs no VideoShow and
     * clears the flag.
     */
    private static boolean skipVideoShowEvent = false;
    @BindView(com.evvemex.camera.R.id.tab_layout)
    MainTabLayout mTabLayout;
    @BindView(com.evvemex.camera.R.id.view_pager)
    ViewPagerSlideForbid mViewPager;
    @BindView(com.evvemex.base.R.id.loading_view)
    View mLoadingView;
    @BindView(com.evvemex.camera.R.id.fake_bg)
    ViewStub mViewStubFakeBg;

    /**
     * Read from PrefsSettings in startHome. It sets ifFirst in every HomePageShow event and
     * decides whether markMainPageOpened is called and whether the face-detection preload runs.
     */
    private boolean firstLaunch;
    private TabPagerAdapter pagerAdapter;
    /**
     * Pages for the pager, built once in initTabs. Index 0 holds mainFragment and the settings
     * fragment is appended later, so the size is 1 until addSettingsFragment runs.
     */
    private List<Fragment> fragments;
    /**
     * Pending badge subscriptions keyed by tab index, created lazily by scheduleBadge; it holds at
     * most one entry per tab.
     */
    private SparseArray<Disposable> badgeDisposables;
    /**
     * Tab requested through the EXTRA_SELECT_TAB extra, 0 when absent; selectTab applies it after
     * the tabs are built and on each new intent.
     */
    private int targetTab;

    private HomePresenter homePresenter;

    /**
     * Kept so that onDestroy can cancel a native library load that is still pending.
     */
    private Disposable libraryLoadDisposable;

    private MainFragment mainFragment;

    /**
     * Last page reported to onPageSelected; showRandomBadge skips this tab, and onPageSelected
     * re-arms its badge when the user leaves it.
     */
    private int currentTab;
    private String statisticEntrance;
    private String pageEntrance;
    /**
     * Guards showNoNetworkDialog so that a second call while the dialog is up neither stacks
     * another dialog nor restarts the poll.
     */
    private boolean noNetworkDialogShowing;

    private FaceErrorDialog noNetworkDialog;
    private Disposable networkCheckDisposable;
    ImageView fakeBgView;
    public boolean firstEnter = true;
    /**
     * Starts false, so onResume takes the network-check branch until initData or a poll finds a
     * connection.
     */
    private boolean networkAvailable;
    private Disposable badgeTimerDisposable;
    /**
     * Public and read by startHome and onResume. While it is true, deferred tab setup waits and
     * onResume skips the OldPopupTry HomePageShow event; onGuideCloseEvent resets it.
     */
    public boolean guideShowing;

    /**
     * Page last chosen by tap or swipe; onAppStrategyUpdateEvent uses it to refresh tab
     * visibility.
     */
    private int selectedTab = 0;
    /**
     * Set by selectTab(2) so that a programmatic jump to page 2 logs no AllWallpaperShow;
     * onPageSelected clears it on the next page-2 selection.
     */
    private boolean skipWallpaperShowEvent;

    /**
     * Stops onResume from logging HomePageShow for OldPopupTry after any path has already logged
     * it.
     */
    private boolean homePageShowReported;
    /**
     * Set by initTabs and deferInitTabs. deferInitTabs returns early once it is true, so the
     * idle-handler setup runs only once.
     */
    private boolean mainInitialized;
    private boolean templateFlag;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance in the task are closed.
     * That instance then gets onNewIntent or is recreated, depending on its launch mode.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as start(Context), but also carries the entrance that parseIntent copies into
     * statisticEntrance for analytics.
     */
    public static void start(Context context, String statisticEntrance) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", statisticEntrance);
        context.startActivity(intent);
    }


    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent must come before parseIntent, which reads getIntent(); otherwise the old
        // extras would be parsed and the new tab request lost.
        setIntent(intent);
        parseIntent();
        selectTab(targetTab);
    }

    /**
     * A non-empty entrance replaces the field. An empty or missing one keeps the previous value,
     * or sets "unknown" if none was ever set. Example: a first intent with "StartUp" followed by a
     * new intent without the extra leaves "StartUp". targetTab is always overwritten, so a new
     * intent without EXTRA_SELECT_TAB sends the pager back to tab 0.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String statisticEntrance = intent.getStringExtra("BUNDLE_KEY_STATISTIC_ENTRANCE");
            if (!TextUtils.isEmpty(statisticEntrance)) {
                this.statisticEntrance = statisticEntrance;
            } else if (TextUtils.isEmpty(this.statisticEntrance)) {
                this.statisticEntrance = "unknown";
            }
            targetTab = intent.getIntExtra("EXTRA_SELECT_TAB", 0);
        }

    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_main;
    }

    @Override
    public void initView() {
    }

    /**
     * Checks run in order. Maintenance blocks everything; next, a stored push message shown as a
     * dialog ends setup for this call; only after that are the intent, the network and the tabs
     * handled.
     */
    @Override
    public void initData() {
        if (checkSystemMaintenance()) {
            return;
        }
        String pushMessage = PreferenceStore.getInstance().getString("PUSH_DIALOG_MASSAGE");
        // The stored JSON is parsed with Gson. When shouldShow is true, the dialog replaces home
        // setup, and parseIntent and the network check are not reached in this call.
        if (!TextUtils.isEmpty(pushMessage)) {
            PushInfo pushInfo = new Gson().fromJson(pushMessage, PushInfo.class);
            if (pushInfo.shouldShow()) {
                PushDialog.show(this, pushInfo, "push");
                return;
            }
        }
        parseIntent();
        networkAvailable = NetworkUtils.isNetworkAvailable();
        Logger.d("networkAvailable", "===> networkAvailable: " + networkAvailable);
        // With a connection, the tabs are built and the badge timer is armed. Without one, the
        // dialog and its poll take over, and startHome runs later from onNetworkRecovered.
        if (networkAvailable) {
            startHome();
            startBadgeTimer();
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * One-shot 20-second timer delivered on the main thread. When it fires, tab 2 gets a badge
     * request with a 0 s delay and tab 1 one with 300 s; onlyOnce true keeps any badge already
     * pending for those tabs. onPageSelected disposes it when leaving page 0 and calls this method
     * again on return.
     */
    private void startBadgeTimer() {
        badgeTimerDisposable = Observable.timer(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        scheduleBadge(2, 0, true);
                        scheduleBadge(1, 300, true);
                    }
                });
    }

    /**
     * The dialog's action callback only resets the showing flag. The poll started below keeps
     * running until onNetworkRecovered or onDestroy disposes it.
     */
    private void showNoNetworkDialog() {
        if (noNetworkDialogShowing) return;
        noNetworkDialogShowing = true;
        noNetworkDialog = FaceErrorDialog.show(this, com.evvemex.camera.R.string.title_dialog_no_network, -1,
                com.evvemex.camera.R.string.set_network, null, () -> onNoNetworkDialogSet());
        Analytics.onEvent("NetworkAbnormalPopup");
        // Disposing the previous poll keeps a single interval alive, so repeated calls from
        // onResume do not stack pollers; the new one first ticks after 1 s, then every 2 s.
        if (networkCheckDisposable != null && !networkCheckDisposable.isDisposed()) {
            networkCheckDisposable.dispose();
        }
        // 每 2 秒检查一次网络是否恢复
        networkCheckDisposable = Observable.interval(1L, 2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> checkNetwork(aLong),
                        throwable -> ignoreError(throwable));
    }

    /**
     * Clearing the flag lets the next onResume call showNoNetworkDialog again, which shows a new
     * dialog and restarts the poll.
     */
    private void onNoNetworkDialogSet() {
        noNetworkDialogShowing = false;
        Analytics.onEvent("NetworkAbnormalPopupSet");
    }

    /**
     * Called on the main thread by the poll, and the tick value is not used. Only a positive check
     * acts; a negative one leaves the dialog and the poll as they are.
     */
    private void checkNetwork(Long aLong) throws Exception {
        networkAvailable = NetworkUtils.isNetworkAvailable();
        if (networkAvailable) {
            onNetworkRecovered();
        }
    }

    /**
     * Acts only while a no-network dialog exists. It dismisses the dialog allowing state loss, so
     * this also works after state has been saved, then stops the poll and builds the home. With a
     * null dialog reference the call does nothing, so startHome is not repeated.
     */
    private void onNetworkRecovered() {
        if (noNetworkDialog != null) {
            noNetworkDialog.dismissAllowingStateLoss();
            noNetworkDialog = null;
            noNetworkDialogShowing = false;
            if (networkCheckDisposable != null && !networkCheckDisposable.isDisposed())
                networkCheckDisposable.dispose();
            startHome();
        }
    }

    /**
     * Chooses between immediate and deferred tab setup; since isDeferredInitEnabled returns false,
     * initTabs runs directly. In the deferred mode, a showing guide gets only the placeholder
     * background, and deferInitTabs runs later from onResume or onGuideCloseEvent.
     */
    private void startHome() {
        firstLaunch = PrefsSettings.isMainPageFirstOpen();

        if (isDeferredInitEnabled()) {
            if (guideShowing) {
                showFakeBackground(true);//先显示placeholder
            } else {
                deferInitTabs();
            }
        } else {
            initTabs();
        }
    }

    /**
     * Pages are built only when none exist, so a second call reuses the fragment list and only
     * sets a new adapter and adds the listeners again. The wallpaper and call-show tab views are
     * shown or hidden from AccessChecker before the pages are created.
     */
    private void initTabs() {
        mainInitialized = true;
        if (fragments == null || fragments.isEmpty()) {
            View wallpaperTab = mTabLayout.findViewById(com.evvemex.camera.R.id.cl_wallpaper);
            int wallpaperVisibility = AccessChecker.isWallpaperEnabled() ? View.VISIBLE : View.GONE;
            wallpaperTab.setVisibility(wallpaperVisibility);
            VdsAgent.onSetViewVisibility(wallpaperTab, wallpaperVisibility);
            View callShowTab = mTabLayout.findViewById(com.evvemex.camera.R.id.cl_callshow);
            int callShowVisibility = AccessChecker.isCallShowEnabled() ? View.VISIBLE : View.GONE;
            callShowTab.setVisibility(callShowVisibility);
            VdsAgent.onSetViewVisibility(callShowTab, callShowVisibility);
            fragments = new ArrayList<>();
            fragments.add(mainFragment = MainFragment.newInstance(statisticEntrance));
            // Only MainFragment is created now; the settings page is appended through runDelayed
            // with 1500. Until then, selectTab and tab taps ignore position 1.
            runDelayed(this::addSettingsFragment, 1500L);
        }
        mTabLayout.setMainTabLayoutListener(new MainTabLayout.TabListener() {
            @Override
            public boolean onTabSelected(int position) {
                // Rejects taps on tabs that have no page yet and returns false; for example,
                // position 1 while fragments holds only MainFragment.
                if (mViewPager != null && fragments != null && position < fragments.size()) {
                    mViewPager.setCurrentItem(position, false);
                    selectedTab = position;
                    updateTabVisibility(selectedTab);
                    return true;
                }
                return false;
            }
        });

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Swiping between pages is allowed only when both wallpaper and call show are enabled;
        // updateTabVisibility recomputes this on each tab or strategy change.
        mViewPager.setSlide(AccessChecker.isWallpaperEnabled() && AccessChecker.isCallShowEnabled());

        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not destroy neighbouring fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The badge timer lives only while page 0 is shown. Leaving page 0 cancels it, and
                // returning with a null reference starts a new one.
                if (position != 0 && badgeTimerDisposable != null && !badgeTimerDisposable.isDisposed()) {
                    badgeTimerDisposable.dispose();
                    badgeTimerDisposable = null;
                }
                if (position == 0 && badgeTimerDisposable == null) {
                    startBadgeTimer();
                }
                // The page being left gets a fresh badge request after 1200 s, replacing any
                // pending one for it. For example, moving from page 0 to page 2 re-arms page 0's
                // badge, which showRandomBadge still skips if page 0 is current when it fires.
                if (currentTab != position) {
                    scheduleBadge(currentTab, 1200, false);
                }

                currentTab = position;
                // Page 1 logs VideoShow and page 2 logs AllWallpaperShow, unless the matching skip
                // flag is set; in that case this one event is dropped and the flag cleared.
                if (position == 1) {
                    if (!skipVideoShowEvent) {
                        Analytics.onEvent("VideoShow",
                                new String[]{"FunctionEntrance", "tab"});
                    } else {
                        skipVideoShowEvent = false;
                    }
                } else if (position == 2) {
                    if (!skipWallpaperShowEvent) {
                        Analytics.onEvent("AllWallpaperShow",
                                new String[]{"pageEntrance", "tab"});
                    } else {
                        skipWallpaperShowEvent = false;
                    }
                }

                // Keeps the tab bar in step with swipes as well as taps, and refreshes the feature
                // tabs for the new page.
                if (mTabLayout != null) {
                    selectedTab = position;
                    mTabLayout.setSelectedTab(position);
                    updateTabVisibility(selectedTab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });


        // HomePageShow is logged here only for the newFlash and StartUp entrances. OldPopupTry is
        // logged in onResume or onGuideCloseEvent and KidPopupTry only in onGuideCloseEvent, with
        // homePageShowReported recording that it happened.
        if (TextUtils.equals("newFlash", statisticEntrance) ||
                TextUtils.equals("StartUp", statisticEntrance)) {
            if (firstLaunch) {
                PrefsSettings.markMainPageOpened();
            }

            Analytics.onEvent("HomePageShow",
                    new String[]{"ifFirst", firstLaunch ? "firstin" : "UnFirstin",
                    "pageEntrance", statisticEntrance});

            homePageShowReported = true;
        }

        // Applied after the adapter is set; a target beyond the current page count is ignored by
        // selectTab.
        selectTab(targetTab);

        if (firstLaunch) { //首次启动时预加载人脸检测库
            // On first launch the processor is constructed on the main thread. Any Throwable is
            // swallowed, so a failure here cannot stop tab setup.
            try {
                new FaceDetectProcessor();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Must run after initTabs has created both the list and the adapter; notifyDataSetChanged lets
     * the pager pick up the new page.
     */
    private void addSettingsFragment() {
        fragments.add(SettingsFragment.newInstance());
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the pager and the tab bar without animation, and only for positions inside the page
     * list. Position 2 sets skipWallpaperShowEvent first, so the resulting onPageSelected drops
     * the AllWallpaperShow event.
     */
    public void selectTab(int position) {
        if (mViewPager != null && fragments != null && position < fragments.size()) {
            if (position == 2) {
                skipWallpaperShowEvent = true;
            }
            mViewPager.setCurrentItem(position, false);
            mTabLayout.setSelectedTab(position);
        }
    }

    /**
     * Maintenance is checked first, then any pending network problem. When offline, this either
     * recovers or shows the dialog, and it returns before any analytics or deferred setup.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (checkSystemMaintenance()) {
            return;
        }
        if (!networkAvailable) {
            networkAvailable = NetworkUtils.isNetworkAvailable();
            if (networkAvailable) {
                onNetworkRecovered();
            } else {
                showNoNetworkDialog();
            }
            return;
        }

        // Logs HomePageShow for the OldPopupTry entrance once, when no guide covers the page; the
        // flag stops repeats on later resumes.
        if (!guideShowing && !homePageShowReported) {
            if (TextUtils.equals("OldPopupTry", statisticEntrance)) {
                if (firstLaunch) {
                    PrefsSettings.markMainPageOpened();
                }

                Analytics.onEvent("HomePageShow",
                        new String[]{"ifFirst", firstLaunch ? "firstin" : "UnFirstin",
                        "pageEntrance", "OldPopupTry"});

                homePageShowReported = true;
            }
        }

        // In deferred mode, this is where tab setup starts once no guide is showing;
        // mainInitialized keeps it from repeating.
        if (isDeferredInitEnabled() && !guideShowing) {
            deferInitTabs();
        }
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        // Keeps a reference to the presenter so that launchFunction can set the function flag on
        // it.
        presenters.add(homePresenter = new HomePresenter(getApplicationContext()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stops a pending native library load, the network poll and the pending badges so they do
        // not call back into a destroyed activity.
        if (libraryLoadDisposable != null && !libraryLoadDisposable.isDisposed()) {
            libraryLoadDisposable.dispose();
        }

        if (networkCheckDisposable != null && !networkCheckDisposable.isDisposed()) {
            networkCheckDisposable.dispose();
        }

        if (badgeTimerDisposable != null && !badgeTimerDisposable.isDisposed()) {
            badgeTimerDisposable.dispose();
        }
        // Each per-tab badge request is disposed; disposing one that has already finished has no
        // effect.
        for (int i = 0; badgeDisposables != null && i < badgeDisposables.size(); i++) {
            badgeDisposables.valueAt(i).dispose();
        }

        super.onDestroy();
    }

    /**
     * Constant switch for the deferred setup path. While it returns false, startHome, onResume and
     * onGuideCloseEvent never call deferInitTabs, and showFakeBackground does nothing.
     */
    public static boolean isDeferredInitEnabled() {
        return false;
    }

    /**
     * Shows the loading view and hides the placeholder. It then registers initTabs to run when the
     * main message queue next goes idle, so pending main-thread messages are handled before the
     * pages are built.
     */
    private void deferInitTabs() {
        if (mainInitialized) {
            return;
        }
        mainInitialized = true;
        showLoading(true);
        showFakeBackground(false);

        // 等主线程空闲后再初始化页面
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initTabs();
                showLoading(false);
                // Returning false removes the idle handler after one run; true would call initTabs
                // again on every idle.
                return false;
            }
        });
    }

    /**
     * A null loading view is ignored for both states.
     */
    private void showLoading(boolean show) {
        if (show && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
        }
    }


    /**
     * Runs on the main thread when a guide closes. An accepted guide type 6 under OldPopupTry or
     * an accepted type 3 under KidPopupTry logs HomePageShow; other combinations log nothing.
     * markMainPageOpened runs on first launch whatever the outcome, guideShowing is cleared, and
     * mainFragment receives the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideCloseEvent(GuideCloseEvent event) {
        if (firstLaunch) {
            PrefsSettings.markMainPageOpened();
        }

        if (event.guideType == 6 && event.accepted && TextUtils.equals("OldPopupTry", statisticEntrance)) {
            Analytics.onEvent("HomePageShow",
                    new String[]{"ifFirst", firstLaunch ? "firstin" : "UnFirstin",
                    "pageEntrance", "OldPopupTry"});
            homePageShowReported = true;
        } else if (event.guideType == 3 && event.accepted && TextUtils.equals("KidPopupTry", statisticEntrance)) {
            Analytics.onEvent("HomePageShow",
                    new String[]{"ifFirst", firstLaunch ? "firstin" : "UnFirstin",
                    "pageEntrance", "KidPopupTry"});
            homePageShowReported = true;
        }

        guideShowing = false;

        if (isDeferredInitEnabled() && event.accepted) {
            deferInitTabs();
        }

        if (mainFragment != null) {
            mainFragment.onRefreshEvent(event);
        }
    }

    /**
     * Runs on the main thread for each FaceScanBean posted on the bus, and always launches with
     * needLaunch true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgeGuideTryClickEvent(FaceScanBean event) {
        // A non-empty cancel-recommend value overrides the entrance with "CancelRecPopup",
        // whatever the event says. Otherwise an item that is not a recommendation reports the
        // home page's own entrance.
        if (!TextUtils.isEmpty(PrefsSettings.getCancelRecommendFunction())) {
            openFunction(event, "CancelRecPopup", true);
        } else {
            openFunction(event, event.isFromRecommend() ? "Recommand" : statisticEntrance, true);
        }
    }

    /**
     * Any stored unlock value other than "LockedFunctionYes", including none, is rewritten as
     * "LockedFunctionNo" before launching; needCombineList is always passed as false from here.
     */
    public void openFunction(FaceScanBean event, String pageEntrance, boolean needLaunch) {

        if (!TextUtils.equals(PrefsSettings.getUnlockedProFunction(), "LockedFunctionYes")) {
            PrefsSettings.setUnlockedProFunction("LockedFunctionNo");
        }

        launchFunction(event, pageEntrance, false, needLaunch);
    }

    /**
     * needLaunch is stored on HomeContentRepository before anything starts, and analytics below
     * fire only when pageEntrance is "HomepageCard". Most ids set a power-of-two function flag on
     * the presenter, count a camera use and start TakePhotoActivity with an action string. Ids
     * outside the cases start nothing, but the photo refresh after the switch still runs.
     */
    private void launchFunction(final FaceScanBean itemData, String pageEntrance, boolean needCombineList, boolean needLaunch) {
        HomeContentRepository.getInstance().setScanEnabled(needLaunch);

        boolean isTryEvent = TextUtils.equals(pageEntrance, "HomepageCard");

        int itemId = itemData.getItemId();
        switch (itemId) {
            case 0: {
                homePresenter.setFunction(16);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_PREDICT_BABY_YOU", pageEntrance, needCombineList);

                if (isTryEvent) {
                    // The ifFirst value comes from consumeFirstKey with a per-item key, here
                    // HomePageHot0, so each item keeps its own first-in state.
                    Analytics.onEvent("HomePageHot",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageHot0") ? "firstin" : "UnFirstin",
                            "functionItem", "FutureBaby"});
                }
            }
            break;
            case 1: {
                homePresenter.setFunction(32);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_EXOTIC_BLEND", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageHot1") ? "firstin" : "UnFirstin",
                            "functionItem", "ExoticBlend"});
                }
            }
            break;
            case 2: {
                homePresenter.setFunction(2);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_GENDER_SWITCH", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageHot2") ? "firstin" : "UnFirstin",
                            "functionItem", "GenderSwap"});
                }
            }
            break;
            case 3: {
                homePresenter.setFunction(4);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_REJUVENATION_SHUTTER", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageHot3") ? "firstin" : "UnFirstin",
                            "functionItem", "Rejuvenation"});
                }
            }
            break;
            case 4: {
                homePresenter.setFunction(256);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_PREVIOUS_LIFE", pageEntrance, needCombineList);
                // Uses the same action and flag as id 9, but logs no analytics event.
                break;
            }
            case 5: {
                homePresenter.setFunction(128);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_BEAUTY_CONTEST_YOU", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageHot5") ? "firstin" : "UnFirstin",
                            "functionItem", "beautycontest"});
                }
            }
            break;
            case 6: {
                homePresenter.setFunction(1);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_AGE_CAMERA", pageEntrance, needCombineList);

                // combineLatest emits only after all four library observables have each emitted,
                // and maps to true only when all four report true. The subscription is kept in
                // libraryLoadDisposable so onDestroy can cancel a pending load.
                libraryLoadDisposable = Observable.combineLatest(NativeLibraryLoader.loadLibrary("libopencv_java3.so"), NativeLibraryLoader.loadLibrary("libmls-jni.so"), NativeLibraryLoader.loadLibrary("libcaffe.so"), NativeLibraryLoader.loadLibrary("libcaffe_jni.so"), new Function4<Boolean, Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean s1, Boolean s2, Boolean s3, Boolean s4) throws Exception {
                        if (s1 && s2 && s3 && s4) {
                            return true;
                        }
                        return false;
                    }
                }).observeOn(SchedulerProvider.getInstance().ui()).subscribe();

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageHot6") ? "firstin" : "UnFirstin",
                            "functionItem", "Ageing"});
                }
            }
            break;
            case 7: {
                homePresenter.setFunction(8);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_CHANGE_CLOTHING", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageHot7") ? "firstin" : "UnFirstin",
                            "functionItem", "ClothesChanging"});
                }
            }
            break;
            case 8: {
                homePresenter.setFunction(64);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_HAIR_STYLE", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageHot8") ? "firstin" : "UnFirstin",
                            "functionItem", "Hairstyle"});
                }
            }
            break;
            case 9: {
                homePresenter.setFunction(256);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_PREVIOUS_LIFE", pageEntrance, needCombineList);

                if (isTryEvent) {
                    // Ids 9 to 14 log only functionItem, without the ifFirst pair that ids 0 to 8
                    // (except 4) include.
                    Analytics.onEvent("HomePageHot",
                            new String[]{"functionItem", "previousLife"});
                }
            }
            break;
            case 10: {
                homePresenter.setFunction(1024);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_ANIMAL_FACE", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"functionItem", "AnimalFace"});
                }
            }
            break;
            case 11: {
                homePresenter.setFunction(2048);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_ANIMAL_PREDICT", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"functionItem", "AnimalPredict"});
                }
            }
            break;
            case 12: {
                homePresenter.setFunction(512);
                PrefsSettings.incrementCameraUseCount();
                TakePhotoActivity.startPhotoFlow(this, "ACTION_AGING_SCANNER", pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"functionItem", "AgeRecognition"});
                }
            }
            break;
            case 13: {
                homePresenter.setFunction(16384);
                PrefsSettings.incrementCameraUseCount();
                // The extra true argument is passed only for ids 13, 20 and 21.
                TakePhotoActivity.startPhotoFlow(this, "ACTION_AI_CARTOON", pageEntrance, needCombineList, true);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"functionItem", "Filter"});
                }
            }
            break;
            case 14: {
                homePresenter.setFunction(32768);
                // Id 14 opens MattingActivity and does not increment the camera-use count.
                MattingActivity.start(this, pageEntrance, needCombineList);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"functionItem", "PS"});
                }
                break;
            }
            case 15: {
                WallPagerDetailActivity.start(this, 0, 0, true, "Wallpaper");

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"functionItem", "Wallpaper"});
                }
                break;
            }
            case 16: {
                // Id 16 switches to page 1 inside this activity instead of opening a screen;
                // selectTab ignores it until the settings page exists.
                selectTab(1);

                if (isTryEvent) {
                    Analytics.onEvent("HomePageHot",
                            new String[]{"functionItem", "Video"});
                }
                break;
            }
            case 17: {
                TemplateActivity.start(this, "Banner");
                break;
            }
            case 18: {
                EmotListActivity.start(this, "ACTION_OLD_STYLE_CLOTHES", pageEntrance, needCombineList);
                break;
            }
            case 19: {
                OldStyleClothesListActivity.start(this, "ACTION_OLD_STYLE_CLOTHES", pageEntrance, needCombineList);
                break;
            }
            // Ids 20 and 21 start photo flows without setting a presenter function or counting a
            // camera use.
            case 20: {
                TakePhotoActivity.startPhotoFlow(this, "ACTION_FUN_STICKERS", pageEntrance, needCombineList, true);
                break;
            }
            case 21: {
                TakePhotoActivity.startPhotoFlow(this, "ACTION_FASHION_FILTER", pageEntrance, needCombineList, true);
                break;
            }
            case 501: {
                // Template ids pass templateFlag. On HomepageCard they log HomePageTemplate, with
                // ifFirst taken from consumeFirstClickFlowTem.
                TemplateDetailActivity.start(this, 1, 1, "HomePage", templateFlag);
                if (isTryEvent) {
                    Analytics.onEvent("HomePageTemplate",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstClickFlowTem() ? "firstin" : "UnFirstin",
                            "pageEntrance", pageEntrance});
                }
                break;
            }
            case 502: {
                TemplateDetailActivity.start(this, 2, 0, "HomePage", templateFlag);
                if (isTryEvent) {
                    Analytics.onEvent("HomePageTemplate",
                            new String[]{"ifFirst", PrefsSettings.consumeFirstClickFlowTem() ? "firstin" : "UnFirstin",
                            "pageEntrance", pageEntrance});
                }
                break;
            }
        }

        // Runs for every item id, off the main thread, after the chosen screen or tab has been
        // started.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                RandomPhotoLoader.getInstance().refreshPhotos();
            }
        });

    }


    /**
     * Acts only in deferred mode. With checkFake true, it decodes and scales the placeholder and
     * inflates it on the UI scheduler; with false, it hides a placeholder that is already
     * inflated. There is no subscribeOn, so the decode runs on the calling thread.
     */
    private void showFakeBackground(final boolean checkFake) {
        if (isDeferredInitEnabled()) {
            if (checkFake) {
                Observable.just(com.evvemex.camera.R.drawable.ic_main_fake)
                        .map(res -> decodeBackground(res))
                        .observeOn(SchedulerProvider.getInstance().ui())
                        .subscribe(bitmap -> inflateFakeBackground(bitmap));
            } else {
                if (fakeBgView != null) {
                    fakeBgView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scales the drawable to the screen width with a 720:1520 aspect; for example, a
     * 1080-pixel-wide screen gives a height of 1080 × 1520 / 720 = 2280 pixels.
     */
    private Bitmap decodeBackground(Integer res) throws Exception {
        int screenWidth = DensityUtils.getScreenWidth();
        Bitmap bitmapOriginal = BitmapFactory.decodeResource(getResources(), res);
        return Bitmap.createScaledBitmap(bitmapOriginal, screenWidth,
                (int) (screenWidth * 1520f / 720f), true);
    }

    /**
     * ViewStub.inflate works only once, because the stub replaces itself with the inflated layout,
     * so this must run at most once per activity.
     */
    private void inflateFakeBackground(Bitmap bitmapScaled) throws Exception {
        if (mViewStubFakeBg != null) {
            View inflatedRoot = mViewStubFakeBg.inflate();
            fakeBgView = inflatedRoot.findViewById(com.evvemex.camera.R.id.iv_fake_bg);
            fakeBgView.setImageBitmap(bitmapScaled);
            fakeBgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips the tab being viewed; otherwise it shows a count from 1 to 20, since nextInt(20)
     * returns 0 to 19.
     */
    private void showRandomBadge(int tabIndex) {
        if (currentTab == tabIndex) {
            return;
        }
        int count = 1 + new Random(System.currentTimeMillis()).nextInt(20);
        mTabLayout.showBadge(tabIndex, count);
    }

    /**
     * The delay is in seconds, and one subscription per tab is kept. With onlyOnce true, a
     * still-pending request wins and this call returns; with false, it is disposed and replaced.
     * Example: a second scheduleBadge(1, 300, true) before the first fires leaves the first one,
     * while onPageSelected's scheduleBadge(1, 1200, false) restarts the wait at 1200 s.
     */
    private void scheduleBadge(int tabIndex, int delayed, boolean onlyOnce) {
        if (badgeDisposables == null) {
            badgeDisposables = new SparseArray<>();
        }
        Disposable disposable = badgeDisposables.get(tabIndex);
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                if (onlyOnce) {
                    return;
                } else {
                    disposable.dispose();
                }
            }
        }
        disposable = Observable.just(tabIndex)
                .delay(delayed, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer tabIndex) throws Exception {
                        showRandomBadge(tabIndex);
                    }
                });
        // Stored even when the tab had a finished entry, so the SparseArray holds the latest
        // subscription per tab for onDestroy.
        badgeDisposables.put(tabIndex, disposable);
    }


    /**
     * Strategy updates can switch maintenance mode and feature access, so both the maintenance
     * dialog and the tabs for the current page are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStrategyUpdateEvent(AppStrategyEvent event) {
        checkSystemMaintenance();
        updateTabVisibility(selectedTab);
    }

    /**
     * Shows the maintenance dialog under the "strategy" tag when AccessChecker reports
     * maintenance, and otherwise closes any dialog with that tag; callers return early on true.
     * The tag keeps it apart from the "push" dialog shown in initData.
     */
    private boolean checkSystemMaintenance() {
        boolean systemMaintained = false;
        if ((systemMaintained = AccessChecker.isSystemMaintained())) {
            PushDialog.show(this, new PushInfo("抱歉，因技术升级，\nAPP暂停服务", true), "strategy");
        } else {
            PushDialog.close(this, "strategy");
        }
        return systemMaintained;
    }

    /**
     * Pages 0 and 3 refresh both feature tabs, page 1 only call show, page 2 only wallpaper, and
     * other pages none. Swiping is then allowed only if both features are on.
     */
    public void updateTabVisibility(int position) {
        if (mTabLayout == null) {
            return;
        }
        switch (position) {
            case 0:
            case 3: {
                updateCallShowTab();
                updateWallpaperTab();
                break;
            }
            case 1: {
                updateCallShowTab();
                break;
            }
            case 2: {
                updateWallpaperTab();
                break;
            }
            default:
                break;
        }

        mViewPager.setSlide(AccessChecker.isWallpaperEnabled() && AccessChecker.isCallShowEnabled());
    }

    /**
     * Visibility changes only when it actually differs, so repeated refreshes do nothing. Showing
     * the tab also asks the other visible tabs to lay out again; hiding it does not.
     */
    private void updateCallShowTab() {
        View callShowTab = mTabLayout.findViewById(com.evvemex.camera.R.id.cl_callshow);
        if (AccessChecker.isCallShowEnabled()) { //开启
            if (callShowTab.getVisibility() != View.VISIBLE) {
                callShowTab.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(callShowTab, View.VISIBLE);
                relayoutOtherTabs(com.evvemex.camera.R.id.cl_callshow);
            }
        } else {
            if (callShowTab.getVisibility() == View.VISIBLE) {
                callShowTab.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(callShowTab, View.GONE);
            }
        }
    }


    /**
     * Follows the same rule as updateCallShowTab, for the wallpaper tab.
     */
    private void updateWallpaperTab() {
        View wallpaperTab = mTabLayout.findViewById(com.evvemex.camera.R.id.cl_wallpaper);
        if (AccessChecker.isWallpaperEnabled()) { //开启
            if (wallpaperTab.getVisibility() != View.VISIBLE) {
                wallpaperTab.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(wallpaperTab, View.VISIBLE);
                relayoutOtherTabs(com.evvemex.camera.R.id.cl_wallpaper);
            }
        } else {
            if (wallpaperTab.getVisibility() == View.VISIBLE) {
                wallpaperTab.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(wallpaperTab, View.GONE);
            }
        }
    }

    /**
     * Requests layout on every visible child except the tab just shown, so the tab bar measures
     * them again with the new tab present.
     */
    private void relayoutOtherTabs(int ignoreId) {
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTabLayout.getChildAt(i);
            if (child.getId() != ignoreId && child.getVisibility() == View.VISIBLE) {
                child.requestLayout();
            }
        }
    }

    /**
     * Used as the poll's error consumer. Because one is supplied, RxJava raises no
     * OnErrorNotImplementedException, and an error ends the poll silently.
     */
    private static void ignoreError(Throwable t) throws Exception {
    }
}
