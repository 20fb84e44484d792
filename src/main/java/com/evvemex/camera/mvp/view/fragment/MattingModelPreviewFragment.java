/*
 * Previews one matting model, picked by position, and lets the user use it. onCreate reads the
 * arguments set by newInstance. initViews asks the ImagePresenter to load data and may start the
 * first-run guide animation. When items arrive in onItems, the model at index is taken from the
 * host MattingActivity's list for type, its lock state is computed, the preview is sized to the
 * model's aspect ratio, and its image is loaded. onUseClick records the model as used and opens
 * either the edit screen or the camera. It then clears the lock, so onResume shows the unlocked
 * button text.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.BaseReportActivity;
import com.components.MattingActivity;
import com.components.MattingEditActivity;
import com.components.TakePhotoActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.ui.widget.image.RoundImageView;

import defaultpackage.Analytics;
import defaultpackage.DensityUtils;
import defaultpackage.ImageLoadUtils;
import defaultpackage.ImagePresenter;
import defaultpackage.ImageProcessCallback;
import defaultpackage.ListItem;
import defaultpackage.ModelManager;
import defaultpackage.PreferenceStore;
import defaultpackage.Presenter;

import java.util.List;

public class MattingModelPreviewFragment extends BaseMvpFragment
        implements ImageProcessCallback.ImageResultListener {

    @BindView(R.id.iv_preview) RoundImageView mIvPreview;
    @BindView(R.id.tv_button) TextView mTvBtn;
    @BindView(R.id.fl_ad_parent) FrameLayout mAdParent;
    @BindView(R.id.iv_guide) ImageView mIvGuide;

    /**
     * Set only in onItems, so it stays null until the model data has been delivered.
     */
    private ListItem item;

    private int index;

    private int type;

    private String from;

    private ImagePresenter imagePresenter;

    /**
     * True when the chosen model still needs unlocking. It drives the button text and is passed on
     * to the next screen.
     */
    private boolean locked;

    private boolean lockFun;

    /**
     * The keys written here are read back in onCreate, where a missing int falls back to 0 for
     * index and 1 for type.
     */
    public static MattingModelPreviewFragment newInstance(int index, int type, String from, boolean lockFun) {
        MattingModelPreviewFragment fragment = new MattingModelPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_index", index);
        bundle.putInt("EXTRA_TYPE", type);
        bundle.putString("EXTRA_FROM", from);
        bundle.putBoolean("EXTRA_LOCK_FUN", lockFun);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_matting_model_preview;
    }

    @Override
    public void addPresenters(List<Presenter> presenters) {
        // initViews calls loadData on this presenter, so it relies on addPresenters having run
        // first.
        imagePresenter = new ImagePresenter(getContext());
        presenters.add(imagePresenter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("extra_index", 0);
            type = bundle.getInt("EXTRA_TYPE", 1);
            from = bundle.getString("EXTRA_FROM");
            lockFun = bundle.getBoolean("EXTRA_LOCK_FUN", false);
        }
    }

    @Override
    public void initViews(View parent) {
        imagePresenter.loadData();

        Analytics.logEventWithParams("PSItemPreview", new String[]{"FunctionEntrance", from});

        // The flag is set in onUseClick, so the guide keeps appearing on every preview until a
        // model has been used once.
        if (!PreferenceStore.getInstance().getBoolean("matting_has_show_guide")) {
            showGuideView(mIvGuide);
        }
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .statusBarDarkFont(true)
                .init();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        goBack();
    }

    @OnClick(R.id.root_parent)
    public void onParentClick() {

    }

    @OnClick(R.id.tv_button)
    public void onUseClick() {
        PreferenceStore.getInstance().putBoolean("matting_has_show_guide", true);
        hideGuideView(mIvGuide);

        ModelManager.getInstance().onModelUsed(item);

        // EXTRA_TAKE_PHOTO on the host intent opens the edit screen directly with the stored image
        // path; otherwise the camera is started. The else branch casts the host to
        // MattingActivity.
        if (getActivity().getIntent().getBooleanExtra("EXTRA_TAKE_PHOTO", false)) {
            MattingEditActivity.start(getActivity(), getActivity().getIntent()
                    .getStringExtra("EXTRA_IMG_PATH"), index, from, locked);
        } else {
            TakePhotoActivity.startMatting(getActivity(), ((MattingActivity) getActivity()).getTakePhotoExtra(), from, locked, true);
        }

        // Cleared after navigating, so that on return onResume shows the normal button text
        // instead of the locked one.
        locked = false;
    }

    @Override
    public void initListener(View parent) {

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mTvBtn != null) {
            mTvBtn.setText(locked ? R.string.matting_preview_btn_lock : R.string.matting_preview_btn);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This runs after super.onDestroyView; hideGuideView returns early if mIvGuide is already
        // null.
        hideGuideView(mIvGuide);
    }

    @Override
    public void onImageProcessed(boolean ok, Bitmap result) {

    }

    @Override
    public void onItems(List<ListItem> items) {
        // Throws IndexOutOfBoundsException if index is outside the list built for type, and
        // ClassCastException if the host is not a MattingActivity.
        item = ((MattingActivity) getActivity())
                .getModelList(type, ModelManager.getInstance().getModelData())
                .get(index);

        // with lockFun set, only items from the free count onwards can be locked
        locked = ((!lockFun || index >= BaseReportActivity.defaultCount) && ModelManager.getInstance().isLocked(item));

        // The ratio must look like "3:4". A value without a colon, or with non-numeric parts,
        // throws while parsing.
        String size = item.getRatio();
        String[] parts = size.split(":");
        int width = Integer.valueOf(parts[0]);
        int height = Integer.valueOf(parts[1]);

        // fit the preview into the available area, keeping the model's aspect ratio
        int maxWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(40);
        int maxHeight = (int) (DensityUtils.getScreenHeight() * 0.5f);
        // Compares the two aspect ratios and shrinks whichever side would overflow. Example: on a
        // 1080x1920 screen where 40dp is 120px, the box is 960x960. A 3:4 model (0.75 < 1.0) gets
        // width 960*3/4 = 720, giving 720x960. A 16:9 model (1.78 >= 1.0) gets height 960*9/16 =
        // 540, giving 960x540.
        if (width * 1.0f / height >= maxWidth * 1.0f / maxHeight) {
            maxHeight = (int) (maxWidth * height * 1.0f / width);
        } else {
            maxWidth = (int) (maxHeight * width * 1.0f / height);
        }

        ViewGroup.LayoutParams params = mIvPreview.getLayoutParams();
        params.width = maxWidth;
        params.height = maxHeight;
        mIvPreview.setLayoutParams(params);

        mIvPreview.setRadius(MattingActivity.PREVIEW_RADIUS);
        ImageLoadUtils.loadImage(item.getPreviewUrl(),
                R.drawable.default_image, mIvPreview);


        mTvBtn.setText(locked ? R.string.matting_preview_btn_lock : R.string.matting_preview_btn);
    }

    @Override
    public void onFinished() {
        // Only shows a toast; item stays unset.
        showToast(getString(R.string.toast_data_load_failed));
    }

    protected void showGuideView(View view) {
        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        // A background other than an AnimationDrawable makes this cast throw; a null background
        // only skips the animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void hideGuideView(View view) {
        if (view == null) {
            return;
        }

        AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
    }

    @Override
    public void onReload() {
        super.onReload();
    }
}
