/*
 * Runs a photo matting editor: the photo from the intent is shown as a movable matte element over
 * the preview and cover images of a selected model, and the models sit in a horizontal strip
 * grouped into three type sections. The presenter hands the model list to onItems, which groups
 * it, builds the strip, downloads the selected model's files if needed and then loads the photo.
 * Three flags (isImageLoading, isResourceLoading, isPreviewLoading) jointly decide when the
 * loading view may hide. Applying commits the edit and saves through ImageSaver, and reset()
 * renders the content frame into a bitmap for a share dialog. Tab clicks, strip scrolling and the
 * three section counters keep the tabs in step with the strip.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.ui.widget.image.RoundImageView;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.AccessChecker;
import defaultpackage.Analytics;
import defaultpackage.BarUtils;
import defaultpackage.BaseRecyclerAdapter;
import defaultpackage.BaseViewHolder;
import defaultpackage.DensityUtils;
import io.reactivex.disposables.Disposable;
import defaultpackage.DownloadCallback;
import defaultpackage.DownloadItem;
import io.reactivex.Observable;
import defaultpackage.GlideImageLoader;
import defaultpackage.ImageEditCallback;
import defaultpackage.ImagePresenter;
import defaultpackage.ImageProcessCallback;
import defaultpackage.ImageSaver;
import defaultpackage.ImageUtils;
import defaultpackage.Injector;
import defaultpackage.MatteElement;
import defaultpackage.ModelManager;
import defaultpackage.PathProvider;
import defaultpackage.Presenter;
import defaultpackage.RandomPhotoLoader;
import defaultpackage.ListItem;
import defaultpackage.SchedulerProvider;
import defaultpackage.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the listener for photo loading results (onImageProcessed) and as the edit listener that
 * supplies the rendered bitmap and receives reset(); the presenters created in addPresenters are
 * given this activity.
 */
public class MattingEditActivity extends BaseMvpActivity implements ImageProcessCallback.ImageResultListener, ImageEditCallback.Listener {
    @BindView(R.id.iv_cover)
    ImageView mIvCover;

    /**
     * Models reordered by arrangeModels into type 1, then type 2, then type 3 blocks; adapter
     * positions and selectedIndex refer to this list, not to ModelManager's list.
     */
    private List<ListItem> modelList = new ArrayList<>();
    private BaseRecyclerAdapter<ListItem, BaseViewHolder> modelAdapter;
    @BindView(R.id.rv_models)
    RecyclerView mRecyclerView;
    @BindView(com.evvemex.base.R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.iv_preview)
    ImageView mIvPreview;
    @BindView(R.id.iv_apply)
    ImageView mIvApply;
    @BindView(R.id.tv_car)
    TextView mTvCar;
    @BindView(R.id.view_indicator_car)
    View mIndicatorCar;
    @BindView(R.id.fl_content)
    FrameLayout mContentLayout;
    @BindView(R.id.ll_bg_type)
    View mLlBgType;
    @BindView(R.id.tv_landscape)
    TextView mTvLandscape;
    @BindView(R.id.view_indicator_landscape)
    View mIndicatorLandscape;
    @BindView(R.id.tv_nature)
    TextView mTvNature;
    @BindView(R.id.view_indicator_nature)
    View mIndicatorNature;
    @BindView(R.id.container_view)
    RuleLineElementContainerView mElementContainerView;

    private boolean isInitialState = true;
    /**
     * Set while the photo is loading and cleared in onImageProcessed; with isResourceLoading and
     * isPreviewLoading it gates hideLoading, so the spinner stays until all three loads are done.
     */
    private boolean isImageLoading;
    private ImagePresenter imagePresenter;
    private boolean isResourceLoading;
    /**
     * Pixel sizes computed once from dp when the class loads: strip card corner radius, gap
     * between strip items, and the longest side of the matte element.
     */
    private static final int cornerRadius = DensityUtils.dp(8);
    private static final int itemSpacing = DensityUtils.dp(10);
    private static final int maxImageSize = DensityUtils.dp(180);


    private Disposable loadDisposable;
    private boolean isPreviewLoading;
    /**
     * Starts as the intent's index into ModelManager's list, then arrangeModels rewrites it as the
     * position in the grouped modelList.
     */
    private int selectedIndex;
    private boolean isFirstLoad = true;
    /**
     * previousSelectedIndex holds the selection before the last tap; isPreviewDirty is true when
     * that tap picked a different item and decides in applyModelChange whether new files are
     * loaded.
     */
    private int previousSelectedIndex;
    private boolean isPreviewDirty;
    private int lastSelectedIndex;
    private Bitmap sourceBitmap;

    private MatteElement matteElement;
    private ImageSaver imageSaver;
    /**
     * True after apply until resetElements runs, so the first back press after applying returns to
     * editing instead of leaving.
     */
    private boolean hasPendingApply;
    private ListItem selectedModel;
    private String fromPage;


    private boolean lockFunction;


    /**
     * Sizes of the three type sections; section boundaries in the strip are typeOneCount and
     * typeOneCount + typeTwoCount, used for tab scrolling and for mapping the scroll position back
     * to a tab.
     */
    private int typeOneCount;
    private int typeTwoCount;
    private int typeThreeCount;
    private int resultShowCount = 0;
    /**
     * Model ids already sent by reportResultShow, so each id is reported once per screen.
     */
    private Set<String> reportedIds;
    private int lockFlag;

    /**
     * Packs the image path, the model's position in ModelManager's list, the entry page and the
     * lock flag as extras, read back in initData and loadSourceImage.
     */
    public static void start(Activity activity, String imagePath, int pos, String from, boolean lockFun) {
        Intent i = new Intent(activity, MattingEditActivity.class);
        i.putExtra("extra_index", pos);
        i.putExtra("EXTRA_IMG_PATH", imagePath);
        i.putExtra("EXTRA_FROM", from);
        i.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivity(i);
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        // Both presenters are created and registered here; initData relies on imagePresenter
        // already existing when it calls init.
        imagePresenter = new ImagePresenter(this);
        presenters.add(imagePresenter);
        imageSaver = new ImageSaver(this);
        presenters.add(imageSaver);
    }


    @Override
    public void initData() {
        Injector.inject(this);
        // Default 0 picks the first model when the caller sends no index.
        selectedIndex = getIntent().getIntExtra("extra_index", 0);
        fromPage = getIntent().getStringExtra("EXTRA_FROM");
        lockFunction = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        lockFlag = lockFunction ? 1 : 0;

        reportedIds = new HashSet<>();
        // Starts the model request; the screen itself is built later in onItems once the list
        // arrives.
        imagePresenter.init();
        Analytics.onEvent("PSEdit", new String[]{"FunctionEntrance", fromPage});


    }

    /**
     * Loads the photo from the path extra or, when that is empty, from the intent's content Uri;
     * the failure branch calls onImageProcessed itself so the loading flags still settle.
     */
    private void loadSourceImage() {
        showLoading();
        // Raised before loading starts so a download that finishes first does not hide the
        // spinner.
        isImageLoading = true;
        String imgPath = getIntent().getStringExtra("EXTRA_IMG_PATH");
        if (TextUtils.isEmpty(imgPath)) {
            try {
                // Decodes the full image from the content Uri synchronously on the calling thread.
                Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), getIntent().getData());
                imagePresenter.loadBitmap(originalBitmap);
            } catch (IOException ex) {
                ex.printStackTrace();
                // Ends the image load as a failure, so the spinner can hide, and says so.
                onImageProcessed(false, null);
                showToast(getString(R.string.camera_pick_failed));
            }
        } else
            imagePresenter.loadPath(imgPath);
    }

    // Groups the models by type and maps the initially selected model to its position in the grouped list
    private void arrangeModels(List<ListItem> models) {
        if (models == null) {
            return;
        }
        modelList.clear();
        List<ListItem> typeOneModels = new ArrayList<>();
        List<ListItem> typeTwoModels = new ArrayList<>();
        List<ListItem> typeThreeModels = new ArrayList<>();

        // Looks up the preselected model in ModelManager's own list by the intent index, so that
        // index must be valid for that list; matching below is by id.
        ListItem currentModel = ModelManager.getInstance().getModels().get(selectedIndex);

        int sectionIndex = 0;

        // If no model matches, these defaults select type 1 at offset 0, which is the first strip
        // item.
        int selectedTypeIndex = 1, newSelectedIndex = 0;

        // Each model's offset inside its type is the count of that type seen so far. Example:
        // types [2,1,2,3,1] with the chosen model being the second type 2 give offset 1 in type 2.
        // Models of any other type are left out of the strip.
        for (ListItem model : models) {
            switch (model.getType()) {
                case 1:

                    typeOneModels.add(model);
                    if (model.getId().equals(currentModel.getId())) {
                        newSelectedIndex = typeOneCount;
                        selectedTypeIndex = 1;
                    }
                    typeOneCount++;
                    break;
                case 2:

                    typeTwoModels.add(model);
                    if (model.getId().equals(currentModel.getId())) {
                        newSelectedIndex = typeTwoCount;
                        selectedTypeIndex = 2;
                    }
                    typeTwoCount++;
                    break;
                case 3:
                    typeThreeModels.add(model);
                    if (model.getId().equals(currentModel.getId())) {
                        selectedTypeIndex = 3;
                        newSelectedIndex = typeThreeCount;
                    }
                    typeThreeCount++;
                    break;
            }
        }

        modelList.addAll(typeOneModels);
        modelList.addAll(typeTwoModels);
        modelList.addAll(typeThreeModels);


        // Turns the in-type offset into a strip position. In the example typeOneCount is 2, so
        // selectedIndex becomes 2 + 1 = 3 and tab 1 is highlighted.
        switch (selectedTypeIndex) {
            case 1:
                selectedIndex = newSelectedIndex;
                sectionIndex = 0;
                break;
            case 2:
                selectedIndex = typeOneCount + newSelectedIndex;
                sectionIndex = 1;
                break;
            case 3:
                selectedIndex = typeOneCount + typeTwoCount + newSelectedIndex;
                sectionIndex = 2;
                break;
        }
        // Passing false highlights the tab without scrolling; onItems scrolls to the selection
        // itself.
        switchTab(sectionIndex, false);

    }


    @Override
    public void onItems(List<ListItem> items) {
        // Order matters: arrangeModels must convert selectedIndex to a grouped position before
        // loadPreviewResources and the adapter read it.
        arrangeModels(items);
        loadPreviewResources();
        // The adapter is built on modelList itself, so later selection changes show after
        // notifyDataSetChanged.
        modelAdapter = new BaseRecyclerAdapter<ListItem, BaseViewHolder>(R.layout.item_matting_model_icon, modelList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ListItem item) {
                RoundImageView imageView = helper.getView(R.id.iv_image);
                imageView.setRadius(cornerRadius);
                // A bundled drawable is used when present; otherwise the image URL is loaded
                // remotely.
                if (item.getImageRes() > 0) {
                    imageView.setImageResource(item.getImageRes());
                } else {
                    GlideImageLoader.with(getApplicationContext())
                            .load(item.getImageUrl())
                            .into(imageView);
                }

                // Shows the check mark only at the selected position; a tap redraws every row
                // through notifyDataSetChanged to move it.
                helper.setVisible(R.id.iv_select, helper.getAdapterPosition() == selectedIndex);
            }
        };
        modelAdapter.setOnItemClickListener((adapter, view, position) -> onModelItemClick(adapter, view, position));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every item gets a right gap and only the first also gets a left gap, so each
                // space before, between and after items is itemSpacing.
                int position = parent.getLayoutManager().getPosition(view);
                outRect.right = itemSpacing;
                if (position == 0) {
                    outRect.left = itemSpacing;
                }
            }
        });
        mRecyclerView.setAdapter(modelAdapter);

        // Brings the preselected item into view; its tab was already highlighted by arrangeModels.
        mRecyclerView.scrollToPosition(selectedIndex);

        // Keeps the tabs in step with manual scrolling by reading the adapter position of the
        // first attached child.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRecyclerView == null) {
                    return;
                }
                if (recyclerView.getChildCount() > 0) {
                    try {
                        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                        int index = param.getViewAdapterPosition();
                        int sectionIndex = 1;
                        // Example with counts 3, 4 and 2: positions 0 to 2 give tab 0, 3 to 6 tab
                        // 1, 7 and 8 tab 2; any position past the last section gives 3, which
                        // switchTab shows with no tab selected, and a negative position falls into
                        // tab 0.
                        if (index < typeOneCount) {
                            sectionIndex = 0;
                        } else if (index >= typeOneCount && index < typeOneCount + typeTwoCount) {
                            sectionIndex = 1;
                        } else if (index >= typeOneCount + typeTwoCount && index < typeOneCount + typeTwoCount + typeThreeCount) {
                            sectionIndex = 2;
                        } else {
                            sectionIndex = 3;
                        }
                        switchTab(sectionIndex, false);
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage() + "");
                    }
                }
            }
        });

        // The photo load starts only after the strip is built; the downloads started above may
        // still be running.
        loadSourceImage();

        // Reports the first result display, with the entry label chosen by the access check first,
        // then the lock flag.
        ListItem item = modelList.get(selectedIndex);
        if (AccessChecker.isAllowed()) {
            reportResultShow("CheckOpen", item);
        } else if (lockFunction) {
            reportResultShow("ADWatched", item);
        } else {
            reportResultShow("ResultPreview", item);
        }

    }

    /**
     * Records the old and new positions, sets the apply icon back to its unsaved state, then lets
     * setSelectedModel decide whether to load the new model's files.
     */
    private void onModelItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        previousSelectedIndex = selectedIndex;
        selectedIndex = position;
        isPreviewDirty = selectedIndex != previousSelectedIndex;
        mIvApply.setImageResource(R.drawable.ic_save_report);
        setSelectedModel(modelList.get(selectedIndex));
        modelAdapter.notifyDataSetChanged();
        // The tapped position is reported one-based.
        Analytics.onEvent("PSEditItem", new String[]{"FunctionEntrance", fromPage, "PSItem", String.valueOf(position + 1)});
    }


    @Override
    public void onFinished() {
        showToast(getString(R.string.toast_data_load_failed));
    }


    @Override
    public void onImageProcessed(boolean success, Bitmap output) {
        // Hides the spinner only if neither download is still running.
        isImageLoading = false;
        if (!isResourceLoading && !isPreviewLoading) {
            hideLoading();
        }
        if (success) {
            sourceBitmap = output;
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            int imageWidth, imageHeight;
            // Scales the photo so its longer side equals maxImageSize, keeping the aspect ratio.
            // Example: a 4000x3000 photo with maxImageSize of 540 px gives 540x405.
            if (width > height) {
                imageWidth = maxImageSize;
                imageHeight = (int) (imageWidth * height * 1.0f / width);
            } else {
                imageHeight = maxImageSize;
                imageWidth = (int) (imageHeight * width * 1.0f / height);
            }
            // Each successful load replaces the element shown in the container.
            matteElement = new MatteElement(imageWidth, imageHeight, sourceBitmap);
            mElementContainerView.setElement(matteElement);
        }
    }

    // Shows the selected model directly if it is downloaded, otherwise downloads the model and its resources first
    private void loadPreviewResources() {
        // Uses the selectedIndex set by arrangeModels or by the last tap.
        ListItem item = modelList.get(selectedIndex);
        boolean downloaded = ModelManager.getInstance().isDownloaded(item);
        if (downloaded) {
            updatePreviewLayout();
        } else {
            // Hides the container only while no photo element exists, so switching models later
            // keeps the current photo on screen.
            if (matteElement == null) {
                mElementContainerView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mElementContainerView, View.INVISIBLE);
            }
            // Both flags are raised before either download starts; updatePreviewLayout returns
            // early until both are cleared, so the layout runs from whichever download succeeds
            // last.
            isResourceLoading = true;
            isPreviewLoading = true;
            showLoading();
            // Model file download: success or completion clears isResourceLoading, and completion
            // hides the spinner only when the photo and the preview download are done too.
            ModelManager.getInstance().downloadModel(item, new DownloadCallback<DownloadItem>() {
                @Override
                public void onSuccess(DownloadItem downloadItem) {
                    isResourceLoading = false;
                    updatePreviewLayout();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    isResourceLoading = false;
                    if (!isImageLoading && !isPreviewLoading) {
                        hideLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showToast("资源加载失败");
                }

                @Override
                public void onProgress(long current, long total) {
                }
            });

            // Preview and cover image download, handled the same way through isPreviewLoading.
            ModelManager.getInstance().downloadResource(item, new DownloadCallback<DownloadItem>() {
                @Override
                public void onSuccess(DownloadItem downloadItem) {
                    isPreviewLoading = false;
                    updatePreviewLayout();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    isPreviewLoading = false;
                    if (!isImageLoading && !isResourceLoading) {
                        hideLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showToast("资源加载失败");
                }

                @Override
                public void onProgress(long current, long total) {
                }
            });
        }
    }

    // Fits the preview area to the model's aspect ratio within the free screen space
    private void updatePreviewLayout() {
        if (isResourceLoading || isPreviewLoading) {
            return;
        }
        ListItem item = modelList.get(selectedIndex);
        // The ratio is a width:height string such as 3:4; a value without a colon or with
        // non-numeric parts throws here.
        String ratio = item.getRatio();
        String[] wh = ratio.split(":");
        int w = Integer.valueOf(wh[0]);
        int h = Integer.valueOf(wh[1]);
        int screenWidth = DensityUtils.screenWidth();
        // Free height is the screen height minus 154 dp of fixed bars and the status bar height.
        int height = DensityUtils.screenHeight() - DensityUtils.dp(154) - BarUtils.getStatusBarHeight(this);
        int iw, ih;
        // Fills the width when the model is relatively wider than the free area, otherwise fills
        // the height. Example: a 1080x1800 free area (0.6) and ratio 3:4 (0.75) take the width
        // branch, giving 1080x1440.
        if (w * 1.0f / h >= screenWidth * 1.0f / height) {
            iw = screenWidth;
            ih = (int) (iw * h * 1.0f / w);
        } else {
            ih = height;
            iw = (int) (ih * w * 1.0f / h);
        }

        // Preview, cover and element container get the same size so they overlap exactly inside
        // the content frame that getBitmap renders.
        ViewGroup.LayoutParams layoutParams = mIvPreview.getLayoutParams();

        layoutParams.width = iw;
        layoutParams.height = ih;
        mIvPreview.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams params = mIvCover.getLayoutParams();

        params.width = iw;
        params.height = ih;
        mIvCover.setLayoutParams(params);

        if (mElementContainerView.getVisibility() != View.VISIBLE) {
            mElementContainerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mElementContainerView, View.VISIBLE);
        }
        ViewGroup.LayoutParams vlp = mElementContainerView.getLayoutParams();
        vlp.width = iw;
        vlp.height = ih;
        mElementContainerView.setLayoutParams(vlp);
        // Lays the elements out again for the new container size.
        mElementContainerView.layoutElements();
        ImageUtils.load(ModelManager.getInstance().getPreviewPath(item), mIvPreview);
        // The cover is shown only when the model names one; otherwise it is set GONE.
        if (!TextUtils.isEmpty(item.getCoverName())) {
            ImageUtils.load(ModelManager.getInstance().getCoverPath(item), mIvCover);
            mIvCover.setVisibility(View.VISIBLE);
        } else {
            mIvCover.setVisibility(View.GONE);
        }
        if (matteElement != null) {
            matteElement.refresh();
        }
        Analytics.onEvent("PSEditResult", new String[]{"FunctionEntrance", fromPage});
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Maps each tab label to its section index and scrolls the strip to that section's first item.
     */
    @OnClick({R.id.tv_car, R.id.tv_landscape, R.id.tv_nature})
    public void selectTab(View view) {
        switch (view.getId()) {
            case R.id.tv_car:
                switchTab(0, true);
                break;
            case R.id.tv_landscape:
                switchTab(1, true);
                break;
            case R.id.tv_nature:
                switchTab(2, true);
                break;
        }
    }

    /**
     * Shows tab index in bold with the selected color and its indicator, and the others plain with
     * hidden indicators; an index outside 0 to 2 leaves every tab unselected.
     */
    private void switchTab(int index, boolean refreshPos) {
        int colorSelected = getResources().getColor(R.color.color_effect_type_selected);
        int colorNormal = getResources().getColor(R.color.color_effect_type_normal);
        mTvCar.setTextColor(index == 0 ? colorSelected : colorNormal);
        mTvCar.setTypeface(null, index == 0 ? Typeface.BOLD : Typeface.NORMAL);
        int carVisibility = index == 0 ? View.VISIBLE : View.INVISIBLE;
        mIndicatorCar.setVisibility(carVisibility);
        VdsAgent.onSetViewVisibility(mIndicatorCar, carVisibility);
        mTvLandscape.setTextColor(index == 1 ? colorSelected : colorNormal);
        mTvLandscape.setTypeface(null, index == 1 ? Typeface.BOLD : Typeface.NORMAL);
        int landscapeVisibility = index == 1 ? View.VISIBLE : View.INVISIBLE;
        mIndicatorLandscape.setVisibility(landscapeVisibility);
        VdsAgent.onSetViewVisibility(mIndicatorLandscape, landscapeVisibility);
        mTvNature.setTextColor(index == 2 ? colorSelected : colorNormal);
        mTvNature.setTypeface(null, index == 2 ? Typeface.BOLD : Typeface.NORMAL);
        int natureVisibility = index == 2 ? View.VISIBLE : View.INVISIBLE;
        mIndicatorNature.setVisibility(natureVisibility);
        VdsAgent.onSetViewVisibility(mIndicatorNature, natureVisibility);
        // Calls from arrangeModels and from scrolling stop here, so the strip is not moved under
        // the user.
        if (!refreshPos) {
            return;
        }
        switch (index) {
            case 0:
                // scrollToPositionWithOffset with offset 0 puts the section's first item at the
                // strip's leading edge rather than just somewhere in view.
                mRecyclerView.scrollToPosition(0);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
                break;
            case 1:
                mRecyclerView.scrollToPosition(typeOneCount);
                LinearLayoutManager linearLayoutManager1 = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                linearLayoutManager1.scrollToPositionWithOffset(typeOneCount, 0);
                break;
            case 2:
                mRecyclerView.scrollToPosition(typeOneCount + typeTwoCount);
                LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                linearLayoutManager2.scrollToPositionWithOffset(typeOneCount + typeTwoCount, 0);
                break;
        }
    }


    @OnClick(R.id.iv_back)
    public void onBackClick() {
        // After apply, back returns to editing; only a back press with nothing pending leaves for
        // the main screen.
        if (hasPendingApply) {
            resetElements();
        } else {
            exitToMain();
        }
    }

    private void exitToMain() {
        // Starts the main screen only while this activity is still alive, but finishes in either
        // case.
        if (!isFinishing() && !isDestroyed()) {
            MainActivity.start(this);
        }
        finish();
    }

    /**
     * Puts the same matte element back and turns editing on again; also runs after each model tap
     * through applyModelChange.
     */
    private void resetElements() {
        hasPendingApply = false;
        mElementContainerView.setElement(matteElement);
        mElementContainerView.setEditMode(true);
    }


    @OnClick(R.id.iv_apply)
    public void onApplyClick(View view) {
        // Marks the apply as pending, commits the element's edits and leaves edit mode before
        // saving, so the save works on the committed state.
        hasPendingApply = true;
        mElementContainerView.applyChanges();
        mElementContainerView.setEditMode(false);
        saveImage();
    }

    public void saveImage() {
        // Without the write permission it requests it with code 4008 instead of saving.
        if (!lacksStoragePermission())
            imageSaver.save();
        else
            PathProvider.requestPermission(this, 4008, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public void markSaved() {
        // Disposes any earlier render-and-share chain so only the latest one delivers a dialog.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // Renders the content frame through getBitmap on the provider's scheduler and passes the
        // bitmap to the share dialog; any exception along the way shows a share-failed toast
        // instead.
        loadDisposable = Observable.just("")
                .subscribeOn(SchedulerProvider.getInstance().scheduler())
                .map(s -> {
                    return createShareBitmap(s);
                })
                .observeOn(SchedulerProvider.getInstance().scheduler())
                .subscribe(bitmap -> {
                    showShareDialog(bitmap);
                }, throwable -> {
                    showShareError(throwable);
                });
    }

    private Bitmap createShareBitmap(String ignored) throws Exception {
        return getBitmap();
    }

    private void showShareDialog(Bitmap bitmap) throws Exception {
        ShareDialog.show(this, bitmap, "matting");
    }

    private static void showShareError(Throwable throwable) throws Exception {
        ToastUtils.showToast(R.string.share_failed_inner_error);
    }


    protected boolean lacksStoragePermission() {
        return !PathProvider.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public void reset() {
        // Switches the apply icon to the saved state, which the next model tap undoes, then starts
        // the share flow.
        mIvApply.setImageResource(R.drawable.ic_saved_report);
        markSaved();
    }


    @Override
    public Bitmap getBitmap() {
        // Draws mContentLayout into its drawing cache and copies it as a mutable ARGB_8888 bitmap,
        // because the cache bitmap is released by destroyDrawingCache below; returns null when no
        // cache is built or the copy throws.
        mContentLayout.setDrawingCacheEnabled(true);
        mContentLayout.buildDrawingCache();
        Bitmap bitmap = null;
        try {
            Bitmap outBitmap = mContentLayout.getDrawingCache();
            if (outBitmap != null) {
                bitmap = outBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (Exception e) {
        }
        // The cache is torn down after every attempt, successful or not.
        mContentLayout.destroyDrawingCache();
        mContentLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * When the tap changed the selection, asks ModelManager to cancel for selectedModel and loads
     * the new selection's files; otherwise stores the index in lastSelectedIndex, keeps
     * previousSelectedIndex, which equals it, and redraws the strip.
     */
    private void applyModelChange() {
        if (isPreviewDirty) {
            ModelManager.getInstance().cancel(selectedModel);
            loadPreviewResources();
        } else {
            lastSelectedIndex = selectedIndex;
            selectedIndex = previousSelectedIndex;
            modelAdapter.notifyDataSetChanged();
        }
        // Either way the dirty flag is cleared and the element returns to edit mode, dropping any
        // pending apply.
        isPreviewDirty = false;
        resetElements();
    }

    public void setSelectedModel(ListItem item) {
        this.selectedModel = item;
        applyModelChange();
    }

    // Reports each model's result display only once
    private void reportResultShow(String event, ListItem item) {
        // A null item is still counted and reported, because only non-null ids are tracked.
        if (item != null) {
            if (reportedIds.contains(item.getId())) {
                return;
            }
            reportedIds.add(item.getId());
        }
        // resultShowCount is a running one-based count of the reports sent from this screen.
        resultShowCount++;
        Analytics.onEvent("ResultShow", new String[]{"functionItem", "PS", "FunctionResultRequstEntrance",
                event, "ResultShowTime", String.valueOf(resultShowCount)
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 4008 it refreshes RandomPhotoLoader's photos on a background thread,
        // whatever the grant results are.
        switch (requestCode) {
            case 4008:
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        RandomPhotoLoader.getInstance().refreshPhotos();
                    }
                });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same background photo refresh when request code 4008 comes back as an activity result.
        switch (requestCode) {
            case 4008:
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        RandomPhotoLoader.getInstance().refreshPhotos();
                    }
                });
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean visible) {
        // The null check covers calls made before the view is bound; hiding uses GONE so the view
        // takes no layout space.
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes the share chain before teardown so it cannot show a dialog on a destroyed
        // activity.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }


    @Override
    public String getImagePath() {
        return "matting_result";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_matting_edit;
    }
}
