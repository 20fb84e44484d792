/*
 * Runs a home screen that shows a two-column grid of cards, topped by a header with three tabs and
 * a staggered two-column grid of materials whose clicks open the matching photo, emotion, template
 * or gallery screen. addPresenters registers three modules, and initViews asks homeModule to
 * refresh; lists come back through onScanBeans, onMaterials and onItems, which fill the card
 * adapter, the materials list and the templates list. The header is built 1800 ms after the view,
 * and it is attached to the card adapter by whichever of initFooter and showFaceScanList runs
 * second. Banner auto-scroll, the current Lottie button animation and the adapter's loading state
 * are paused and resumed together through setAnimationsPlaying, driven by visibility, scrolling,
 * onResume and onPause.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.components.AutoViewPager;
import com.components.MainActivity;
import com.components.TakePhotoActivity;
import com.components.WallPagerDetailActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.EmotionBean;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.bean.HomeMaterialBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.utils.NewFunHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.BaseRecyclerAdapter;
import defaultpackage.DownloadManager;
import defaultpackage.AppContext;
import defaultpackage.ImageRequests;
import defaultpackage.Logger;
import defaultpackage.DensityUtils;
import defaultpackage.Analytics;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TemplateListManager;
import defaultpackage.Presenter;
import defaultpackage.RecyclerClickHelper;
import defaultpackage.ListItem;
import defaultpackage.RefreshEvent;
import defaultpackage.PrefsSettings;
import defaultpackage.ScanListHolder;
import defaultpackage.ImageProcessCallback;
import defaultpackage.EmotionRepository;
import defaultpackage.HomeMaterialAdapter;
import defaultpackage.FaceScanAdapter;
import defaultpackage.SpacingItemDecoration;
import defaultpackage.EffectModule;
import defaultpackage.HomeModule;
import defaultpackage.NewFunEvent;
import defaultpackage.StickerModule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseMvpFragment implements View.OnClickListener, ScanListHolder.ScanListListener, ImageProcessCallback.ImageResultListener {

    /**
     * Lets onResume skip the list clearing on the fragment's first resume only.
     */
    private boolean isFirstResume = true;
    /**
     * Set by showFaceScanList once any card list has been shown, and never reset in this class.
     */
    public boolean dataLoaded;
    public FaceScanAdapter faceScanAdapter;

    View newFunView;
    View newFunBadgeView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private HomeMaterialAdapter materialAdapter;
    private RecyclerView materialRecycler;
    private List<HomeMaterialBean> materials = new ArrayList<>();
    private HomeModule homeModule;
    private StickerModule stickerModule;
    private EffectModule effectModule;
    private String statisticEntrance;  // 统计入口
    private List<ListItem> templates = new ArrayList<>();

    private TextView memeTab1, memeTab2, memeTab3;

    /**
     * Index of the chosen meme tab (0 to 2), or -1 when none has been chosen. It outlives the
     * view, so initViews hands the previous choice back to homeModule.
     */
    private int selectedTab = -1;

    private View footerView;

    /**
     * Guards the one-time loading of both Lottie asset folders and animation files in
     * switchButtonAnimation.
     */
    private boolean animationsInitialized;
    /**
     * Static, so the value is shared by every MainFragment instance. setAnimationsPlaying compares
     * against it, so a call with the value already held does nothing, and the first call with true
     * after load is ignored.
     */
    public static boolean animationsPlaying = true;
    /**
     * The pending delayed resume from resumeAnimations. It is disposed before a new one starts and
     * on every pause, so at most one delayed resume is waiting.
     */
    private Disposable pendingDisposable;
    AutoViewPager bannerPager;

    /**
     * The entrance string is stored under the bundle key that onCreate reads, so create the
     * fragment through this factory.
     */
    public static MainFragment newInstance(String entrance) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance. Without them getArguments() returns null and
        // this line throws.
        statisticEntrance = getArguments().getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
    }

    @Override
    public void addPresenters(List<Presenter> presenter) {
        // homeModule is used later by initViews, onClick and updateNewFun, so it must be set here
        // before the view is built.
        homeModule = new HomeModule(getContext());
        presenter.add(homeModule);

        effectModule = new EffectModule(getContext());
        presenter.add(effectModule);

        stickerModule = new StickerModule(getContext());
        presenter.add(stickerModule);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The status bar is styled only when the fragment is attached and becoming visible.
        // Animations follow visibility either way, so hiding the fragment pauses them.
        if (getActivity() != null && isVisibleToUser) {
            initImmersionBar();
        }
        setAnimationsPlaying(isVisibleToUser);
    }

    @Override
    public void initViews(View contentView) {
        // onHomeHidden has an empty body, so this call currently has no effect.
        onHomeHidden();

        if (newFunView != null) {
            if (NewFunHelper.getInstance().isNewFunVisible()) {
                newFunView.setVisibility(View.VISIBLE);
                newFunBadgeView.setVisibility(View.VISIBLE);
            } else {
                newFunView.setVisibility(View.GONE);
                newFunBadgeView.setVisibility(View.GONE);
            }
        }

        // Passes selectedTab after the refresh; -1 on a first view, or the tab kept from an
        // earlier view.
        homeModule.refresh();
        homeModule.setSelectedTab(selectedTab);

        // The idle handler returns false, so it runs once, the first time the main queue goes idle
        // after the view is set up.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initImmersionBar();
                FragmentActivity activity = getActivity();
                // The scroll listener is added only when the host is MainActivity and its guide is
                // not showing. Other hosts get no scroll-driven pausing from this path.
                if ((activity instanceof MainActivity) && !((MainActivity) activity).guideShowing) {
                    initScrollListener();
                }
                // Type 1 selects the wallpaper button, making it the animation that pauses and
                // resumes later.
                switchButtonAnimation(1);
                return false;
            }
        });

        // The footer is built 1800 ms after view creation, so the face list may already exist or
        // may arrive later. Both initFooter and showFaceScanList check for the other, so the
        // footer becomes the header in either order. A task left from a view that has since been
        // destroyed does nothing.
        ThreadPool.runUITask(() -> {
            if (getView() == contentView) {
                delayedInit();
            }
        }, 1800L);
    }

    /**
     * Runs from the 1800 ms task. onHomeShown is empty, so the work is building the header.
     */
    private void delayedInit() {
        onHomeShown();
        initFooter();
    }

    /**
     * Inflates the header with no parent, since it is added to the card adapter rather than to a
     * layout. The material grid inside it has two staggered columns spaced 6 dp apart, converted
     * to pixels for the current screen density.
     */
    private void initFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_layout_main_fragment, null);
        memeTab1 = footerView.findViewById(R.id.tv_meme_type_1);
        memeTab2 = footerView.findViewById(R.id.tv_meme_type_2);
        memeTab3 = footerView.findViewById(R.id.tv_meme_type_3);
        memeTab1.setOnClickListener(this);
        memeTab2.setOnClickListener(this);
        memeTab3.setOnClickListener(this);
        materialRecycler = footerView.findViewById(R.id.recycle_material);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        materialRecycler.setLayoutManager(layoutManager);
        materialRecycler.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(AppContext.getInstance(), 6.0F), layoutManager));

        // The adapter receives the fragment's own materials list. The click handler below reads
        // that same list by position, which is why onMaterials changes it in place.
        materialAdapter = new HomeMaterialAdapter(materials, getActivity());
        materialRecycler.setAdapter(materialAdapter);
        materialAdapter.notifyDataSetChanged();
        RecyclerClickHelper.attach(materialRecycler).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) throws ParseException {
                HomeMaterialBean materialBean = materials.get(position);
                // Type 1 opens the emotion whose id matches, passing its index in emotion list 0.
                // Example: if the match is the third entry, index 2 is passed. With no match,
                // nothing opens.
                if (materialBean.getType() == 1) {
                    List<EmotionBean> materialEmotions = EmotionRepository.getInstance().getEmotions(0);
                    for (int j = 0; j < materialEmotions.size(); j++) {
                        EmotionBean templateEmotionBean = materialEmotions.get(j);
                        if (templateEmotionBean.getId().equals(materialBean.getId())) {
                            TakePhotoActivity.startEmotion(getActivity(), j, statisticEntrance, false, true);
                            break;
                        }
                    }
                } else if (materialBean.getType() == 0) {
                    // Type 0 looks up the index in templates, which onItems fills. Before onItems
                    // has run, the list is empty and the click does nothing.
                    for (int j = 0; j < templates.size(); j++) {
                        ListItem listItem = templates.get(j);
                        if (materialBean.getId().equals(listItem.getId())) {
                            TakePhotoActivity.startMatting(getActivity(), j, statisticEntrance, false, true);
                            break;
                        }
                    }
                } else if (materialBean.getType() == 2) {
                    // Types 2 and 4 pass the bean's own position straight through, with no lookup.
                    TakePhotoActivity.startPhotoFlow(getActivity(), materialBean.getPosition(), "ACTION_AI_CARTOON", statisticEntrance, false, true);
                } else if (materialBean.getType() == 4) {
                    TakePhotoActivity.startOldStyle(getActivity(), materialBean.getPosition(), statisticEntrance, false, true);
                } else if (materialBean.getType() == 3) {
                    // Type 3 uses the child modules of the first template group. A missing or
                    // empty group list, or a position at or past the child count, opens nothing.
                    // Example: with 3 children, position 3 is skipped.
                    List<StoreOnlineBean> templateBeans = TemplateListManager.getInstance().getTemplates();
                    if (templateBeans == null || templateBeans.size() == 0) {
                        return;
                    }
                    StoreOnlineBean rootStoreOnlineBean = templateBeans.get(0);
                    ArrayList<StoreOnlineBean> childModules = rootStoreOnlineBean.getChildModules();
                    if (materialBean.getPosition() < childModules.size()) {
                        StoreOnlineBean storeOnlineBean = childModules.get(materialBean.getPosition());
                        DownloadManager.getInstance().report(storeOnlineBean, 5);
                        // The gallery receives the parsed integer from the module's param string.
                        GalleryActivity.start(getActivity(), storeOnlineBean.getPkgName(), Integer.valueOf(storeOnlineBean.getParam()).intValue(), "", false);
                    }
                }
            }
        });
        // Covers the case where the card list arrived before the header: the header is added here.
        // Otherwise showFaceScanList adds it when the adapter is created.
        if (faceScanAdapter != null) {
            faceScanAdapter.addHeaderView(footerView);
        }
    }

    @Override
    public void onDataReset() {
    }

    @Override
    public void onScanBeans(List<FaceScanBean> faceScanBeans) {
        showFaceScanList(faceScanBeans);
    }

    @Override
    public void onMaterials(List<HomeMaterialBean> materialBeans) {
        materials.clear();
        if (materialBeans != null && materialBeans.size() != 0) {
            materials.addAll(materialBeans);
        }
        if (materialAdapter != null) {
            materialAdapter.notifyDataSetChanged();
        }
    }

    private void showFaceScanList(List<FaceScanBean> faceScanBeans) {
        // The adapter and grid are set up only on the first list of each view. Later lists replace
        // the data only.
        if (faceScanAdapter == null) {
            faceScanAdapter = new FaceScanAdapter(faceScanBeans);
            if (footerView != null) {
                faceScanAdapter.addHeaderView(footerView);
            }
            faceScanAdapter.setOnItemClickListener((adapter, view, position) -> {
                onFaceItemClick(adapter, view, position);
            });
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // One extra cached view beyond the card count, matching the single header the adapter
            // may carry. Example: 10 cards give a cache of 11.
            mRecyclerView.setItemViewCacheSize(faceScanBeans.size() + 1);
            faceScanAdapter.attachRecyclerView(mRecyclerView);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In the two-span grid, a position with no bean (getItem returns null) and any
                    // bean with layout type 1 take the full width, and all other beans take one
                    // column. Example: two layout-type-0 cards share a row.
                    FaceScanBean item = faceScanAdapter.getItem(position);
                    if (item == null) {
                        return 2;
                    }
                    return item.getLayoutType() == 1 ? 2 : 1;
                }
            });
        } else {
            faceScanAdapter.setData(faceScanBeans);
        }
        // Set after either branch, so a replacement list also counts as loaded.
        dataLoaded = true;
    }

    private void onFaceItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // Only item type 1 does anything on click; it asks the host activity to open the matching
        // function with the HomepageCard source.
        FaceScanBean item = (FaceScanBean) adapter.getData().get(position);
        if (item.getItemType() == 1) {
            ((MainActivity) getActivity()).openFunction(item, "HomepageCard", true);
        }
    }


    private void initScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Belongs to this listener object, so each listener tracks its own paused state for
            // image requests.
            private boolean imagesPaused;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Animations resume only once scrolling stops (idle). Dragging and settling both
                // pause them, so they stay off for the whole gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setAnimationsPlaying(true);
                    if (imagesPaused && mRecyclerView != null) {
                        imagesPaused = false;
                        ImageRequests.with(mRecyclerView).resume();
                    }
                } else {
                    setAnimationsPlaying(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A single scroll step of more than 150 pixels pauses image loading for this view.
                // Image loading resumes only when the scroll goes idle, and only if this listener
                // paused it.
                if (dy > 150 && !imagesPaused && mRecyclerView != null) {
                    imagesPaused = true;
                    ImageRequests.with(mRecyclerView).pause();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewFun(NewFunEvent event) {
        // homeModule is refreshed only after the first card list has created the adapter. Badge
        // visibility follows the same rule as in initViews.
        if (faceScanAdapter != null) {
            homeModule.refresh();
        }
        if (bannerPager != null) {
            bannerPager.setAdapter(homeModule.getBannerAdapter());
        }
        if (newFunView != null) {
            if (NewFunHelper.getInstance().isNewFunVisible()) {
                newFunView.setVisibility(View.VISIBLE);
                newFunBadgeView.setVisibility(View.VISIBLE);
            } else {
                newFunView.setVisibility(View.GONE);
                newFunBadgeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume after the first, while visible and with an adapter, the cards are removed
        // from the adapter and it is notified. isFirstResume is cleared after the check, so the
        // first resume never clears.
        if (!isFirstResume && getUserVisibleHint() && faceScanAdapter != null) {
            faceScanAdapter.clearData();
            faceScanAdapter.notifyDataSetChanged();
        }
        // Resumes animations, subject to the static gate in setAnimationsPlaying.
        setAnimationsPlaying(true);
        isFirstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        setAnimationsPlaying(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view builds its own card list adapter and footer.
        faceScanAdapter = null;
        footerView = null;
    }

    @Override
    public void onClick(View v) {
        // Each tab case returns early when its tab is already selected, so repeat taps neither
        // restyle nor notify homeModule. Otherwise the tapped tab gets the selected background and
        // text color, the other two get the normal ones, and homeModule receives the index: 0, 1
        // or 2 for tabs 1, 2 or 3.
        switch (v.getId()) {
            case R.id.tv_meme_type_1:
                if (selectedTab == 0) {
                    break;
                }
                memeTab1.setBackgroundResource(R.drawable.bg_title_meme_selected);
                memeTab1.setTextColor(getResources().getColor(R.color.text_color_title_meme_selected));
                memeTab2.setBackgroundResource(R.drawable.bg_title_meme_normal);
                memeTab2.setTextColor(getResources().getColor(R.color.text_color_title_meme_normal));
                memeTab3.setBackgroundResource(R.drawable.bg_title_meme_normal);
                memeTab3.setTextColor(getResources().getColor(R.color.text_color_title_meme_normal));

                selectedTab = 0;
                homeModule.setSelectedTab(0);
                break;
            case R.id.tv_meme_type_2:
                if (selectedTab == 1) {
                    break;
                }
                memeTab1.setBackgroundResource(R.drawable.bg_title_meme_normal);
                memeTab2.setBackgroundResource(R.drawable.bg_title_meme_selected);
                memeTab3.setBackgroundResource(R.drawable.bg_title_meme_normal);
                memeTab1.setTextColor(getResources().getColor(R.color.text_color_title_meme_normal));
                memeTab2.setTextColor(getResources().getColor(R.color.text_color_title_meme_selected));
                memeTab3.setTextColor(getResources().getColor(R.color.text_color_title_meme_normal));

                selectedTab = 1;
                homeModule.setSelectedTab(1);
                break;
            case R.id.tv_meme_type_3:
                if (selectedTab == 2) {
                    break;
                }
                memeTab1.setBackgroundResource(R.drawable.bg_title_meme_normal);
                memeTab2.setBackgroundResource(R.drawable.bg_title_meme_normal);
                memeTab3.setBackgroundResource(R.drawable.bg_title_meme_selected);
                memeTab1.setTextColor(getResources().getColor(R.color.text_color_title_meme_normal));
                memeTab2.setTextColor(getResources().getColor(R.color.text_color_title_meme_normal));
                memeTab3.setTextColor(getResources().getColor(R.color.text_color_title_meme_selected));

                selectedTab = 2;
                homeModule.setSelectedTab(2);
                break;
            // The four wallpaper entries differ only in the numbers passed to the detail screen.
            // Each logs the same event, whose ifFirst value is firstin when
            // consumeFirstClickFlowWallpaper returns true and UnFirstin otherwise.
            case R.id.iv_wallpaper1:
                WallPagerDetailActivity.start(getContext(), 17, 3, true, "Wallpaper");
                Analytics.onEvent("HomePageWallpaper", new String[]{"ifFirst", PrefsSettings.consumeFirstClickFlowWallpaper() ? "firstin" : "UnFirstin", "pageEntrance", statisticEntrance});
                break;
            case R.id.iv_wallpaper2:
                WallPagerDetailActivity.start(getContext(), 5, 1, true, "Wallpaper");
                Analytics.onEvent("HomePageWallpaper", new String[]{"ifFirst", PrefsSettings.consumeFirstClickFlowWallpaper() ? "firstin" : "UnFirstin", "pageEntrance", statisticEntrance});
                break;
            case R.id.iv_wallpaper3:
                WallPagerDetailActivity.start(getContext(), 2, 4, true, "Wallpaper");
                Analytics.onEvent("HomePageWallpaper", new String[]{"ifFirst", PrefsSettings.consumeFirstClickFlowWallpaper() ? "firstin" : "UnFirstin", "pageEntrance", statisticEntrance});
                break;
            case R.id.iv_wallpaper4:
                WallPagerDetailActivity.start(getContext(), 10, 6, true, "Wallpaper");
                Analytics.onEvent("HomePageWallpaper", new String[]{"ifFirst", PrefsSettings.consumeFirstClickFlowWallpaper() ? "firstin" : "UnFirstin", "pageEntrance", statisticEntrance});
                break;
            case R.id.tv_more:
                // The tab switch happens only in MainActivity, but both analytics events are
                // logged for any host.
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).selectTab(1);
                }
                Analytics.onEvent("AllWallpaperShow", new String[]{"pageEntrance", "mainpage2"});
                Analytics.onEvent("HomePageFloorMore", new String[]{"ifFirst", PrefsSettings.consumeFirstKey("HomePageFloorMore") ? "firstin" : "UnFirstin", "functionItem", "Wallpaper"});
                break;
        }
    }

    /**
     * Waits 1000 ms on the UI thread, then adds a scroll listener. Each call adds another listener
     * to the list.
     */
    public void onRefreshEvent(RefreshEvent event) {
        ThreadPool.runUITask(() -> {
            scheduleScrollListener();
        }, 1000L);
    }

    private void scheduleScrollListener() {
        initScrollListener();
    }

    @Override
    public void onItems(List<ListItem> items) {
        templates.clear();
        if (items != null && items.size() != 0) {
            templates.addAll(items);
        }
    }

    LottieAnimationView wallpaperButton;
    LottieAnimationView callShowButton;

    /**
     * Does nothing until callShowButton is set. Type 0 plays the call-show button and hides the
     * wallpaper button; any other value does the reverse. The hidden one is cancelled only if it
     * is running. currentAnimationView records the visible button for later pause and resume.
     */
    public void switchButtonAnimation(int type) {
        if (callShowButton == null) {
            return;
        }
        if (!animationsInitialized) {
            animationsInitialized = true;
            // Assets and animation files are set only on the first call that gets past the null
            // check, so later switches just toggle visibility and playback.
            wallpaperButton.setImageAssetsFolder("images_wallpaper_btn");
            wallpaperButton.setAnimation("wallpaper_btn.json");
            callShowButton.setImageAssetsFolder("images_callshow_btn");
            callShowButton.setAnimation("callshow_btn.json");
        }
        if (type == 0) {
            callShowButton.setVisibility(View.VISIBLE);
            callShowButton.useHardwareAcceleration();
            callShowButton.playAnimation();
            if (wallpaperButton.isAnimating()) {
                wallpaperButton.cancelAnimation();
            }
            wallpaperButton.setVisibility(View.INVISIBLE);
            currentAnimationView = callShowButton;
        } else {
            wallpaperButton.setVisibility(View.VISIBLE);
            wallpaperButton.useHardwareAcceleration();
            wallpaperButton.playAnimation();
            if (callShowButton.isAnimating()) {
                callShowButton.cancelAnimation();
            }
            callShowButton.setVisibility(View.INVISIBLE);
            currentAnimationView = wallpaperButton;
        }
    }

    LottieAnimationView currentAnimationView;

    /**
     * Only a change of state does work. Example: scrolling starts, and false disposes any pending
     * resume, stops the banner, cancels the current button and sets loading to false. When
     * scrolling goes idle, true schedules a resume about 500 ms later. Scrolling again within that
     * window disposes it before it runs.
     */
    private void setAnimationsPlaying(boolean play) {
        if (animationsPlaying == play) {
            return;
        }
        animationsPlaying = play;
        if (!animationsPlaying) {
            if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
                pendingDisposable.dispose();
            }
            if (bannerPager != null) {
                bannerPager.stopAutoScroll();
            }
            if (currentAnimationView != null && currentAnimationView.isAnimating()) {
                currentAnimationView.cancelAnimation();
            }
            if (faceScanAdapter != null) {
                // animationsPlaying is false at this point, so the adapter is told to stop
                // loading.
                faceScanAdapter.setLoading(animationsPlaying);
            }
            Logger.d("test", "======> pause play");
        } else {
            resumeAnimations();
        }
    }

    /**
     * Disposing first means a burst of resume calls leaves only the last one pending.
     */
    private void resumeAnimations() {
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }
        // The emitted item serves only as a 500 ms timer. Its result is delivered on the main
        // thread, which the idle handler and view calls below require.
        pendingDisposable = Observable.just("")
                .delay(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        resumePlay((String) o);
                    }

                    public void resumePlay(String value) throws Exception {
                        // Waits for the main queue to go idle before restarting, then runs once
                        // because it returns false.
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                Logger.d("test", "======> resume play");
                                if (bannerPager != null) {
                                    bannerPager.startAutoScroll();
                                }

                                // Playback restarts only if the animation is not already running,
                                // which avoids restarting it from the first frame.
                                if (currentAnimationView != null && !currentAnimationView.isAnimating()) {
                                    currentAnimationView.playAnimation();
                                }

                                if (faceScanAdapter != null) {
                                    // Reads the flag when the handler runs, not when it was
                                    // queued, so a pause that arrived in between is reflected
                                    // here.
                                    faceScanAdapter.setLoading(animationsPlaying);
                                }
                                return false;
                            }
                        });

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ignoreError((Throwable) o);
                    }

                    public void ignoreError(Throwable throwable) throws Exception {
                    }
                });
    }

    private void onHomeHidden() {
    }

    private void onHomeShown() {
    }

    @Override
    public void onViewChanged(View view) {
    }

    @Override
    public void onImageProcessed(boolean success, Bitmap result) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onReset() {
    }
}
