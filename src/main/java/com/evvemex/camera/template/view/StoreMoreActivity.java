/*
 * 更多滤镜素材入口商店内页. Shows one store page of items under a parent module. parseIntent reads the launch
 * extras and rejects incomplete ones, then loadStoreList resolves the parent bean, and the current
 * bean when needed, from OnlineStoreManager when entranceMode is 0 and from HomepageStore
 * otherwise. The parent bean's module type is stored in moduleType, which then steers the item
 * actions. A StoreMorePage, built from either an image count or a current id, is added to
 * contentView, or the retry layout is shown when a lookup fails. Item clicks either download the
 * bean or, for an installed type-5 module, open it in GalleryActivity or in a routed activity.
 */
package com.evvemex.camera.template.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.StoreContentView;
import com.evvemex.camera.template.widget.StoreMorePage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.ActivityRouter;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.EventBus;
import defaultpackage.HomepageStore;
import defaultpackage.ModuleGridItem;
import defaultpackage.OnlineStoreManager;
import defaultpackage.Presenter;
import defaultpackage.ProgressEvent;
import defaultpackage.SizedModuleItem;
import defaultpackage.StoreManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TypedItem;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多滤镜素材入口商店内页维护
 */

public class StoreMoreActivity extends StoreBaseActivity implements View.OnClickListener {

    /**
     * Rebuilt on every successful loadStoreList; read by onDownloadFinish.
     */
    private StoreMorePage morePage;
    private ImageView backButton;
    private TextView titleView;
    protected LinearLayout failureLayout;
    private StoreContentView contentView;
    private String mainBtnEntrance;
    private boolean loaded = false;

    private String parentId; // 列表入口
    /**
     * 0 looks modules up in OnlineStoreManager, and any other value uses HomepageStore.
     */
    private int entranceMode;   // 单列表入口/链式列表入口
    /**
     * A value above 0 selects count mode, where currentId is not needed; the default of -1 means
     * id mode.
     */
    private int imageCount;    // 单列表入口图片数
    private String bannerFromWhere;  // logevent 的页面入口参数
    private int bannerPosition; // logevent ADshow的view 位置
    /**
     * Stays 0 in this class; it is the page passed to bindData, setCurrentPage, resumePage.
     */
    private int currentPage = 0;   // 当前页面类型
    private StoreOnlineBean parentBean;
    private StoreOnlineBean currentBean;

    /**
     * Reset to 0 at the start of each load and then set from parentBean. It feeds
     * getEntranceTypes, the router lookup and the branches in onBeforeDownload.
     */
    private int moduleType;
    private int storeEntrance;
    private String currentId;

    /**
     * A missing intent leaves every field at its default and loads nothing.
     */
    public void parseIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        parentId = intent.getStringExtra("EXTRA_PARENT_ID");
        currentId = intent.getStringExtra("EXTRA_CURRENT_ID");
        entranceMode = intent.getIntExtra("EXTRA_ENTRANCE", 0);
        imageCount = intent.getIntExtra("EXTRA_IMG_NUM", -1);
        bannerFromWhere = intent.getStringExtra("bannerFromWhere");
        bannerPosition = intent.getIntExtra("bannerPosition", -1);
        mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

        // Valid input needs parentId plus either currentId or a positive image count. For example,
        // parentId "p" with no currentId and EXTRA_IMG_NUM 3 loads, while the same input with no
        // EXTRA_IMG_NUM (count -1) finishes at once.
        if (parentId == null || (currentId == null && imageCount <= 0)) {
            finish();
        } else {
            loadStoreList(parentId);
        }
    }

    @Override
    public void refreshContent() {
        loadStoreList(parentId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.resumePage(currentPage);
        }

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        super.initView();
        backButton = findViewById(R.id.filter_store_top_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.filter_store_top_name);
        contentView = findViewById(R.id.content);
        failureLayout = findViewById(R.id.filter_store_loading_failure);
        // Tapping the failure layout retries the whole load.
        failureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                refreshContent();
            }
        });
        // Both steps must follow the findViewById calls, because loadStoreList writes to
        // titleView, contentView and failureLayout.
        currentPage = 0;
        parseIntent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_more;
    }

    /**
     * Swaps the failure image to the no-network drawable before the layout is shown.
     */
    public void showNetworkError() {
        ((ImageView) failureLayout.findViewById(R.id.filter_store_loading_failure_img)).setImageResource(R.drawable.filter_store_no_network);
        contentView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentView, View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(failureLayout, View.VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentView, View.VISIBLE);
        failureLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(failureLayout, View.GONE);
    }

    /**
     * currentBean is looked up only in id mode. In count mode it keeps whatever value it had
     * before, and the failure check below ignores it.
     */
    private void loadStoreList(String id) {
        if (entranceMode == 0) {
            parentBean = OnlineStoreManager.getInstance().findModuleById(id);
            if (imageCount <= 0) {
                currentBean = OnlineStoreManager.getInstance().findModuleById(currentId);
            }
        } else {
            parentBean = HomepageStore.getInstance().findModuleById(id);
            if (imageCount <= 0) {
                currentBean = HomepageStore.getInstance().findModuleById(currentId);
            }
        }
        // The reset means a failed load leaves moduleType at 0 rather than at the previous load's
        // type.
        moduleType = 0;
        if (parentBean == null || (currentBean == null && imageCount <= 0)) {
            showNetworkError();
        } else {
            if (entranceMode == 0) {
                moduleType = OnlineStoreManager.getInstance().getModuleType(parentBean);
            } else {
                moduleType = HomepageStore.getInstance().getModuleType(parentBean);
            }
            showContent();
            if (imageCount > 0) {
                // The count fills the title format: 1 uses the singular template string, and for
                // example 4 uses the plural one.
                if (imageCount == 1) {
                    titleView.setText(getString(R.string.more_store_title_for_template, imageCount));
                } else {
                    titleView.setText(getString(R.string.more_store_title_for_templates, imageCount));
                }
                // Count mode builds the page from imageCount; the else branch builds it from
                // currentId and titles the screen with the current bean's name.
                morePage = new StoreMorePage(this, itemListener, refreshListener, imageCount, 10);
            } else {
                titleView.setText(currentBean.getName());
                morePage = new StoreMorePage(this, itemListener, refreshListener, currentId, 10);
            }
            // The page is always added at index 0 and then bound to parentId on currentPage.
            contentView.addPage(0, morePage);
            contentView.bindData(currentPage, parentId, 1, true);
            contentView.setCurrentPage(currentPage);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.pausePage();
        }

    }

    @Override
    public void addPresenters(List<Presenter> presenters) {



    }

    @Override
    public void onItemViewClick(StoreOnlineBean bean, ImageView statusView, View setView) {
        boolean installed = StoreManager.isBeanPackageInstalled(bean);
        // The module type doubles as the entrance type. getEntranceTypes returns only
        // moduleType, so startDownload's dialog check always matches on this screen.
        int entranceType = moduleType;
        // Not installed: download. Installed and not marked download-on-GP: onBeforeDownload opens
        // it. Installed but marked download-on-GP: startDownload runs again. clearSelection
        // follows only the download branches.
        if (!installed) {
            startDownload(bean, entranceType);
            clearSelection();
        } else {
            if (!bean.isDownloadOnGP()) {

                onBeforeDownload(bean, entranceType);

            } else {
                startDownload(bean, entranceType);

                clearSelection();
            }
        }
    }

    @Override
    protected void onBeforeDownload(StoreOnlineBean bean, int entranceMode) {
        // Only moduleType 5 acts: with no routed class it opens GalleryActivity with the package
        // and the bean's param parsed as an Integer; otherwise it posts ProgressEvent(2, pkg) and
        // launches the routed class. Type 3 and every other type do nothing.
        Class targetClass = ActivityRouter.getInstance().getTargetClass(moduleType);

        if (moduleType == 3) {

        } else if (moduleType == 5) {
            if (targetClass == null) {
                GalleryActivity.start(this,
                        bean.getPkgName(), Integer.valueOf(bean.getParam()), mainBtnEntrance, false);
            } else {
                EventBus.getDefault().post(new ProgressEvent(2, bean.getPkgName()));
                startTargetActivity(targetClass);
            }
            clearFilters();

        }

    }

    private void startTargetActivity(Class<?> targetClass) {
        Intent intent = new Intent(this, targetClass);
        // CLEAR_TOP makes Android bring forward an existing instance of the target in this task
        // and finish the activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result of 123 is passed on to this screen's caller, which started it with
        // request code 3002, and this screen then closes.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }

    private void clearSelection() {

    }

    private void clearFilters() {

    }


    @Override
    public void onItemStateChanged(StoreOnlineBean bean, ImageView view, boolean value) {
        if (moduleType == 1) {
        }
    }

    @Override
    public void onItemSelected(StoreOnlineBean bean) {

    }

    @Override
    public void onPluginChanged(String prePkgName, String pkgName) {

    }

    @Override
    public void onItemProgress(StoreOnlineBean bean, String pkgName, int progress) {
        if (moduleType == 1) {
        }
    }

    @Override
    protected int[] getEntranceTypes() {

        // One-element array holding the current module type, rebuilt on each call so it follows
        // the latest load.
        return new int[]{moduleType};
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        // Walks the page items looking for the finished package. A match in a SizedModuleItem
        // returns, and a match inside a ModuleGridItem's list only breaks out of the inner loop.
        StoreOnlineBean bean = event.getBean();
        if (morePage != null) {

            List<TypedItem> models = morePage.getDatas();
            if (models != null) {
                for (TypedItem model : models) {
                    if (model instanceof SizedModuleItem) {
                        if (bean.getPkgName().equals(((SizedModuleItem) model).getModule().getPkgName())) {
                            return;
                        }
                    }
                    if (model instanceof ModuleGridItem) {
                        List<StoreOnlineBean> modules = ((ModuleGridItem) model).getModules();
                        for (StoreOnlineBean module : modules) {
                            if (bean.getPkgName().equals(module.getPkgName())) {
                                break;
                            }
                        }

                    }
                }
            }

        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only the back button is handled; other views registered with this listener are ignored.
        if (view == backButton) {
            finish();
        }
    }

    /**
     * A null activity is ignored. EXTRA_ENTRANCE is always 0 here, so lookups go through
     * OnlineStoreManager, and the screen is started for result with request code 3002.
     */
    public static void start(Activity activity, String parentId, String currentId, int storeEntrance,String mainBtnEntrance) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra("EXTRA_PARENT_ID", parentId);
        intent.putExtra("EXTRA_CURRENT_ID", currentId);
        intent.putExtra("EXTRA_ENTRANCE", 0);

        intent.putExtra("extra_store_entrance", storeEntrance);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE",mainBtnEntrance);
        activity.startActivityForResult(intent, 3002);
    }

    /**
     * Same as start, plus the banner source and position extras.
     */
    public static void startWithBanner(Activity activity, String parentId, String currentId, int storeEntrance, String bannerFromWhere, int bannerPosition,String mainBtnEntrance) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra("EXTRA_PARENT_ID", parentId);
        intent.putExtra("EXTRA_CURRENT_ID", currentId);
        intent.putExtra("EXTRA_ENTRANCE", 0);

        intent.putExtra("extra_store_entrance", storeEntrance);
        intent.putExtra("bannerFromWhere", bannerFromWhere);
        intent.putExtra("bannerPosition", bannerPosition);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE",mainBtnEntrance);

        activity.startActivityForResult(intent, 3002);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the content view's pages when the screen is destroyed.
        contentView.release();
    }
}
