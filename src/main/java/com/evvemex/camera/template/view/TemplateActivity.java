/*
 * Shows one tab per template category listed by TemplateListManager, with the tab titles taken
 * from the manager's title list. Fragments are created lazily and cached by position in an array.
 * An ApplyEvent received on the main thread opens an installed template, either in GalleryActivity
 * or in the activity that ActivityRouter returns for templateType, and otherwise starts its
 * download. Analytics events record the screen show, each tab change and the download-manager tap,
 * each tagged with a first-time flag and the page entrance.
 */
package com.evvemex.camera.template.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.BaseMvpActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;

import defaultpackage.ActivityRouter;
import defaultpackage.Analytics;
import defaultpackage.ApplyEvent;
import defaultpackage.DownloadManager;
import defaultpackage.EventBus;
import defaultpackage.NetworkUtils;
import defaultpackage.Presenter;
import defaultpackage.PrefsSettings;
import defaultpackage.ProgressEvent;
import defaultpackage.StoreManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TemplateListManager;
import defaultpackage.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class TemplateActivity extends BaseMvpActivity {
    @BindView(R.id.tab_wallpaper)
    TabLayout tabWallPaper;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Allocated once with the beans list's size; slots fill in as the pager asks for positions.
     */
    private TemplateFragment[] fragments;
    private String pageEntrance;

    public static void start(Context context, String pageEntrance) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", pageEntrance);
        context.startActivity(intent);
    }

    /**
     * Used both as the download entrance mode and as the ActivityRouter lookup key.
     */
    private int templateType = 5;

    /**
     * Never assigned in this class, so GalleryActivity.start always receives false.
     */
    private boolean downloadOnly;

    @Override
    public int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    public void addPresenters(List<Presenter> presenters) {

    }

    @Override
    public void initView() {
        // Set by start; it is null if the activity is launched without that extra, and it is
        // logged as is.
        pageEntrance = getIntent().getStringExtra("BUNDLE_KEY_STATISTIC_ENTRANCE");
        TemplateListManager manager = TemplateListManager.getInstance();
        final List<StoreOnlineBean> beans = manager.getBeans();
        // A missing or empty list shows an error toast and closes the screen; the return keeps the
        // pager from being set up with no pages.
        if (beans == null || beans.isEmpty()) {
            ToastUtils.show(R.string.template_error);
            finish();
            return;
        }
        final List<String> titles = manager.getTitles();
        // The null check keeps an existing array, so fragments created earlier in this instance
        // are reused.
        if (fragments == null) {
            fragments = new TemplateFragment[beans.size()];
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Creates the fragment for a position only on the first request and returns the
                // cached one after that.
                TemplateFragment fragment = fragments[position];
                if (fragment == null) {
                    fragment = TemplateFragment.newInstance(position, beans.get(position), pageEntrance);
                    fragments[position] = fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return beans.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // The titles list must have at least as many entries as beans, because the pager
                // asks for a title at each position.
                return titles.get(position);
            }
        });
        tabWallPaper.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every tab change logs two events, with the first-time flag text chosen from
                // consumeFirstKey for each event's own key.
                Analytics.onEvent("AllTemplatelist", new String[]{"ifFirst", PrefsSettings.consumeFirstKey("AllTemplatelist") ? "firstin" : "UnFirstin", "pageEntrance", pageEntrance});
                Analytics.onEvent("AllTemplateFilterBar"
                        , new String[]{"ifFirst", PrefsSettings.consumeFirstKey("AllTemplateFilterBar") ? "firstin" : "UnFirstin"
                        , "pageEntrance"
                        , pageEntrance});
            }
        });
        // Startup logs the show event and the list event; the list event's key is the same one
        // queried again on each tab change.
        Analytics.onEvent("AllTemplateShow"
                , new String[]{"ifFirst"
                , isFirstShow() ? "firstin" : "UnFirstin"
                , "pageEntrance"
                , pageEntrance});
        Analytics.onEvent("AllTemplatelist"
                , new String[]{"ifFirst"
                , PrefsSettings.consumeFirstKey("AllTemplatelist") ? "firstin" : "UnFirstin"
                , "pageEntrance"
                , pageEntrance});
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // The system back press goes through the same finish path as the back icon.
        onBackClick();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.iv_download_manager)
    public void onLocalClick() {
        // Starts the local template screen for result with request code 0, then logs the tap with
        // its first-click flag.
        startActivityForResult(new Intent(this, MyTemplateActivity.class), 0);
        Analytics.onEvent("AllTemplateDownload"
                , new String[]{"ifFirst"
                , isFirstClick(R.id.iv_download_manager) ? "firstin" : "UnFirstin"
                , "pageEntrance"
                , pageEntrance});
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadOrApply(ApplyEvent event) {
        StoreOnlineBean bean = event.getBean();

        // A null bean is ignored. An installed package is opened, and anything else is downloaded.
        if (bean != null) {
            if (StoreManager.isBeanPackageInstalled(bean)) {
                openTemplate(bean);
            } else {
                downloadTemplate(bean);
            }
        }
    }

    private void downloadTemplate(StoreOnlineBean bean) {
        // With no network it shows a toast. While the package is already downloading, a repeat
        // request is ignored, and unlike the store screens no dialog is shown.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_connect_error);
            return;
        }

        if (!DownloadManager.getInstance().isDownloading(bean.getPkgName())) {
            DownloadManager.getInstance().download(bean, templateType);

        }
    }

    protected void openTemplate(StoreOnlineBean bean) {
        // With no routed class it opens GalleryActivity with an empty entrance string. Otherwise
        // it posts ProgressEvent(2, pkg) before launching the routed activity.
        Class targetClass = ActivityRouter.getInstance().getTargetClass(templateType);

        if (targetClass == null) {
            GalleryActivity.start(this
                    , bean.getPkgName(), Integer.valueOf(bean.getParam()), "", downloadOnly);
        } else {
            EventBus.getDefault().post(new ProgressEvent(2, bean.getPkgName()));
            startTargetActivity(targetClass);
        }
    }

    private void startTargetActivity(Class<?> targetClass) {
        Intent intent = new Intent(this, targetClass);
        // CLEAR_TOP reuses an existing target instance in this task and finishes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
