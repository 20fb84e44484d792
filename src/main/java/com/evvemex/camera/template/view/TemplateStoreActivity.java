/*
 * Shows a one-tab template store whose single page is kept under key 6, fed from the shared online
 * store manager. initView reads the entrance values from the launching intent and wires the banner
 * and pager together; selecting a tab sets the title, shows page 6 and runs loadOnlineStore. That
 * method either asks the manager for an update once and waits for its listener, or shows cached
 * data or the loading state. Item clicks open a downloaded item in a gallery or routed screen, or
 * start a download. Item state, progress and selection callbacks open StoreMoreActivity with the
 * item's category and id.
 */
package com.evvemex.camera.template.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.StoreContentView;
import com.evvemex.camera.template.widget.StorePage;
import com.evvemex.camera.template.widget.StoreSelectBanner;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.ProgressEvent;
import defaultpackage.EventBus;
import defaultpackage.Presenter;
import defaultpackage.StoreManager;
import defaultpackage.OnlineStoreManager;
import defaultpackage.ActivityRouter;
import defaultpackage.ImageLoader;

import java.util.List;

public class TemplateStoreActivity extends StoreBaseActivity implements View.OnClickListener {
    @BindView(R.id.content)
    protected StoreContentView mStoreContentView;
    @BindView(R.id.store_top_layout)
    protected View mTopPanel;
    @BindView(R.id.filter_store_top_back)
    protected ImageView mBackBt;
    @BindView(R.id.filter_store_top_name)
    protected TextView mTitle;
    @BindView(R.id.filter_store_top_gift_box)
    protected ImageView mGiftBoxBt;
    @BindView(R.id.filter_store_top_my_filter)
    protected ImageView mLocalBt;
    @BindView(R.id.select_banner)
    protected StoreSelectBanner mSelectBanner;
    /**
     * Set when an update request is issued and reset only when that update finishes without data,
     * so at most one request is in flight per activity.
     */
    private boolean contentRequested = false;
    /**
     * Read from the launching intent in initView and passed on to GalleryActivity and
     * StoreMoreActivity.
     */
    private String mainBtnEntrance;
    /**
     * Defaults to -1 when the intent has no "extra_store_entrance" extra; forwarded to every
     * StoreMoreActivity launch.
     */
    private int storeEntrance;
    /**
     * Stays null until loadOnlineStore issues its first request; onDestroy passes whatever is here
     * to removeListener.
     */
    private StoreManager.StoreUpdateListener loadListener;
    /**
     * Method reference that hands icon URLs to ImageLoader.loadUrl; given to the store page built
     * in initView.
     */
    private final StorePage.IconLoader mIconLoader = ImageLoader::loadUrl;

    @Override
    public int getLayoutId() {
        return R.layout.store_main;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mStoreContentView != null) {
            // Key 6 is the only page added in initView, so only that page is resumed.
            mStoreContentView.resumePage(6);
        }
    }

    @Override
    public void onPluginChanged(String launchedPlugin, String newPlugin) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mStoreContentView != null) {
            mStoreContentView.pause();
        }
    }

    public void onLazyLoad() {

    }

    @Override
    public void refreshContent() {
        // Index 0 is the only tab added in initView.
        mSelectBanner.selectTab(0);

    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        // -1 marks a launch without a store entrance extra.
        storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);

        mBackBt.setOnClickListener(this);
        mLocalBt.setVisibility(View.VISIBLE);
        mLocalBt.setOnClickListener(this);
        // Keeps the banner and title in step when the pager is swiped: the pager position is
        // mapped to a tab index before selecting it.
        mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int tab = mStoreContentView.getTabIndex(position);
                TemplateStoreActivity.this.mSelectBanner.selectTab(tab);
                mTitle.setText(mSelectBanner.getCurrentTabText());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Every show, load, pause and resume call in this activity uses the same key 6 given here.
        mStoreContentView.addPage(6, new StorePage(this, mIconLoader, itemListener, 6));
        // Keeps all other pages alive offscreen; with the single page added above the limit is 0.
        mStoreContentView.setOffscreenPageLimit(mStoreContentView.getPageCount() - 1);
        mSelectBanner.setOnTabSelectedListener(new StoreSelectBanner.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final int index) {
                mTitle.setText(mSelectBanner.getCurrentTabText());
                // The tab index is ignored: any selection shows page 6 and reruns the load logic.
                mStoreContentView.showPage(6);
                loadOnlineStore();
            }
        });
        mSelectBanner.addTab(0, R.drawable.icon_filiter_on, R.drawable.icon_filiter_on, R.string.store_template, true);
        // Tab 0 is selected while the banner is still visible, then the banner is hidden and
        // VdsAgent is told of the visibility change.
        mSelectBanner.selectTab(0);
        mSelectBanner.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mSelectBanner, View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The local button opens MyTemplateActivity through start; the back button closes this
        // screen.
        if (view == mLocalBt) {
            start(this);
        } else if (view == mBackBt) {
            finish();
        }
    }

    // Requests the online store once when there is no cached data or it needs an update.
    private void loadOnlineStore() {
        StoreOnlineBean data = OnlineStoreManager.getInstance()
                .getStoreData(OnlineStoreManager.STORE_ID);
        // The request is made once per activity unless it fails; a failed request resets
        // contentRequested, so a retry asks again. Other calls show cached data or keep loading.
        if (!contentRequested &&
                (data == null || (OnlineStoreManager.getInstance().needsUpdate()))) {
            contentRequested = true;
            mStoreContentView.showLoading(6);
            loadListener = new StoreManager.StoreUpdateListener() {
                @Override
                public void onUpdateFinished(boolean hasUpdate) {
                    // Data is re-read after the update and hasUpdate is not checked; whether data
                    // exists decides between loading the page and showing the error.
                    StoreOnlineBean data = OnlineStoreManager.getInstance()
                            .getStoreData(OnlineStoreManager.STORE_ID);
                    if (data != null) {
                        mStoreContentView.loadPage(6,
                                OnlineStoreManager.STORE_ID, 1, true);
                    } else {
                        contentRequested = false;
                        mStoreContentView.showError(6);
                    }
                }
            };
            // The listener is registered before the request, so a callback made during
            // requestUpdate still reaches it.
            OnlineStoreManager.getInstance().addListener(loadListener);
            OnlineStoreManager.getInstance().requestUpdate();
        } else if (data != null) {
            mStoreContentView.loadPage(6,
                    OnlineStoreManager.STORE_ID, 1, true);
        } else {
            mStoreContentView.showLoading(6);
        }
    }

    @Override
    public void onItemViewClick(final StoreOnlineBean item, ImageView icon, View downloadButton) {
        // For example, a downloaded item not marked as a Google Play download goes to
        // onBeforeDownload; an item that is not downloaded, or is marked that way, goes to
        // startDownload.
        boolean isDownloaded = OnlineStoreManager.isDownloaded(item);

        int moduleType = OnlineStoreManager.getInstance().getModuleType(item);
        if (isDownloaded && !item.isDownloadOnGP()) {
            onBeforeDownload(item, moduleType);
        } else {
            startDownload(item, moduleType);
        }
    }

    @Override
    protected void onBeforeDownload(StoreOnlineBean item, int moduleType) {
        // Route key 5 matches getEntranceTypes. Without a routed class, the item opens in
        // GalleryActivity with its param parsed by Integer.valueOf, which throws for non-numeric
        // text. With one, a ProgressEvent is posted, the class is started with
        // FLAG_ACTIVITY_CLEAR_TOP and this activity finishes.
        Class activityClass = ActivityRouter.getInstance().getTargetClass(5);
        if (activityClass == null) {
            GalleryActivity.start(this,
                    item.getPkgName(),
                    Integer.valueOf(item.getParam()),
                    mainBtnEntrance, false);
        } else {
            EventBus.getDefault().post(
                    new ProgressEvent(2, item.getPkgName()));
            Intent intent = new Intent(this, activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onItemStateChanged(StoreOnlineBean item, ImageView icon, boolean isDownloaded) {
        // Nothing happens when the item has not been downloaded.
        if (isDownloaded) {
            StoreMoreActivity
                    .start(this, OnlineStoreManager.getInstance().getCategory(item).getId(),
                            item.getId(), storeEntrance, mainBtnEntrance);
        }
    }

    @Override
    public void onItemProgress(StoreOnlineBean item, String pkgName, int progress) {
        // Unlike onItemStateChanged, this opens the banner variant and always launches, passing
        // the package name and progress value on.
        StoreMoreActivity.startWithBanner(
                this,
                OnlineStoreManager.getInstance()
                        .getCategory(item).getId(),
                item.getId(), storeEntrance,
                pkgName, progress, mainBtnEntrance);
    }

    @Override
    public void addPresenters(List<Presenter> presenters) {
    }

    @Override
    public void onItemSelected(StoreOnlineBean item) {
        StoreMoreActivity
                .start(this, OnlineStoreManager.getInstance()
                        .getCategory(item).getId(), item.getId(), storeEntrance, mainBtnEntrance);
    }

    @Override
    protected int[] getEntranceTypes() {
        // The single entrance type 5 is the same route key looked up in onBeforeDownload.
        return new int[]{5};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 123 from requests 1002, 3001 or 3002 closes this screen, with a bottom
        // fade-out; any other code or result leaves it open.
        if (requestCode == 1002
                || requestCode == 3001
                || requestCode == 3002) {
            if (resultCode == 123) {
                finish();
                overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; loadListener is still null here if no update was requested.
        OnlineStoreManager.getInstance().removeListener(loadListener);
        if (mStoreContentView != null) {
            mStoreContentView.destroy();
        }
    }

    /**
     * Request code 0 is not among those checked in onActivityResult, so whatever
     * MyTemplateActivity returns never closes the calling store screen.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyTemplateActivity.class);
        activity.startActivityForResult(intent, 0);
    }
}
