/*
 * start passes the photo path and scan context as extras, and initView reads them back before
 * loading a downsized, rotation-corrected bitmap into the transformable view. The title and the
 * feature list depend on actionType: ACTION_TAKE_PHOTO is cleared to null, and the horizontal
 * feature list sets it when the user taps a feature. onViewClick routes the back, rotate and done
 * buttons. Done maps the mask's window position into the photo view's coordinates, crops, saves a
 * JPEG and hands its path to ScanningActivity along with the context extras. Back opens a retain
 * dialog instead of leaving at once.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.fragment.TakePhotoRetainDialogFragment;

import defaultpackage.BitmapDecoder;
import defaultpackage.FaceImageStore;
import defaultpackage.ImageEncoder;
import defaultpackage.ToastUtils;

import java.io.File;

/**
 * Lets the user move, scale and turn a photo until the face sits in the mask, then cuts out what
 * the mask covers and scans it. A photo taken from the camera's plain photo mode has no feature
 * yet: the user picks one from the feature list first.
 */
public class PhotoAdjustActivity extends BaseMvpActivity {

    /**
     * Entry i here pairs with entry i of R.array.camera_fun_names, both for the title and for the
     * list labels, so the two must keep the same length and order.
     */
    static final String[] FUN_ACTIONS = {"ACTION_AGE_CAMERA", "ACTION_GENDER_SWITCH",
            "ACTION_REJUVENATION_SHUTTER", "ACTION_PREVIOUS_LIFE", "ACTION_EXOTIC_BLEND",
            "ACTION_CHANGE_CLOTHING", "ACTION_HAIR_STYLE", "ACTION_ANIMAL_FACE", "ACTION_AGING_SCANNER"};

    RelativeLayout mLayoutAdjust;
    RelativeLayout mLayoutAdjustTop;
    RelativeLayout mLayoutAdjustLeft;
    RelativeLayout mLayoutAdjustRight;
    RelativeLayout mLayoutAdjustBottom;
    RelativeLayout mLayoutAdjustBtnPanel;
    TransformableImageView mAdjustView;
    ImageView mFaceMaskView;
    ImageView mDashedCross;
    ImageView mBtnBack;
    TextView mTvUserTxt;
    ImageView mBtnDone;
    ImageView mBtnRotate;
    ImageView mLoadingView;
    RecyclerView mRvFunList;
    View mTipView;
    FrameLayout mLayoutMask;

    /**
     * These fields are filled from the intent in initView. fromSource, statisticPrefix, lockFun
     * and index are passed on to ScanningActivity as they are.
     */
    private String imagePath;
    private String actionType;
    private String fromSource;
    private boolean isBackCamera;
    private boolean fromCamera;
    private String statisticPrefix;
    private boolean lockFun;
    private int index;
    /**
     * Stops scanAdjustedPhoto from running again while a save is in progress.
     */
    private boolean saving;

    /**
     * The extra keys written here must match the ones initView reads; the index uses a lower-case
     * key.
     */
    public static void start(Activity activity, String imagePath, String actionType, String from,
                             boolean isBackCamera, boolean fromCamera, String statisticPrefix,
                             boolean lockFun, int index) {
        Intent intent = new Intent(activity, PhotoAdjustActivity.class);
        intent.putExtra("EXTRA_IMG_PATH", imagePath);
        intent.putExtra("EXTRA_ACTION", actionType);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_IS_BACK_CAMERA", isBackCamera);
        intent.putExtra("EXTRA_FROM_CAMERA", fromCamera);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        intent.putExtra("extra_index", index);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.camera_activity_photo_adjust;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("EXTRA_IMG_PATH");
        actionType = intent.getStringExtra("EXTRA_ACTION");
        fromSource = intent.getStringExtra("EXTRA_FROM");
        // A missing back-camera extra defaults to true; the other flags default to false.
        isBackCamera = intent.getBooleanExtra("EXTRA_IS_BACK_CAMERA", true);
        fromCamera = intent.getBooleanExtra("EXTRA_FROM_CAMERA", false);
        statisticPrefix = intent.getStringExtra("EXTRA_STATISTIC_PREFIX");
        lockFun = intent.getBooleanExtra("EXTRA_LOCK_FUN", false);
        index = intent.getIntExtra("extra_index", 0);

        // Decodes a bounded copy of the file within ImageEncoder's limits. A null result means the
        // file couldn't be read, so the page shows a toast and closes before any view is filled.
        Bitmap bitmap = ImageEncoder.decodeBitmap(imagePath, 400, 1500);
        if (bitmap == null) {
            ToastUtils.show(getString(R.string.camera_pick_failed));
            finish();
            return;
        }
        // The rotation that BitmapDecoder reports for the file is applied to the pixels before
        // display, so the later crop works on the turned image.
        mAdjustView.setImageBitmap(BitmapDecoder.rotateBitmap(bitmap, BitmapDecoder.getRotationDegree(imagePath)));
        if (TextUtils.equals(actionType, "ACTION_TAKE_PHOTO")) {
            // Clearing actionType makes scanAdjustedPhoto refuse to run until a feature is picked
            // from the list shown next.
            actionType = null;
            mTvUserTxt.setText(R.string.take_photo);
            showFunList();
        } else {
            mTvUserTxt.setText(titleOf(actionType));
        }
    }

    /**
     * Looks the action up in FUN_ACTIONS and returns the name at the same index. An action not in
     * the list, including null, gets the generic take-photo title.
     */
    private CharSequence titleOf(String action) {
        for (int i = 0; i < FUN_ACTIONS.length; i++) {
            if (FUN_ACTIONS[i].equals(action)) {
                return getResources().getStringArray(R.array.camera_fun_names)[i];
            }
        }
        return getString(R.string.take_photo);
    }

    private void showFunList() {
        final String[] names = getResources().getStringArray(R.array.camera_fun_names);
        mRvFunList.setVisibility(View.VISIBLE);
        mRvFunList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvFunList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_item_fun, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                TextView item = (TextView) holder.itemView;
                item.setText(names[position]);
                // Only the item matching the current actionType is marked selected; while
                // actionType is null, no item is selected.
                item.setSelected(FUN_ACTIONS[position].equals(actionType));
                item.setOnClickListener(v -> {
                    // The action and title come from the holder's current position. The whole list
                    // then rebinds, so the old selection is cleared and the new one marked.
                    actionType = FUN_ACTIONS[holder.getAdapterPosition()];
                    mTvUserTxt.setText(names[holder.getAdapterPosition()]);
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return FUN_ACTIONS.length;
            }
        });
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_adjust_rotate:
                // Each tap turns the image a further 90 degrees.
                mAdjustView.rotate(90);
                break;
            case R.id.btn_adjust_done:
                scanAdjustedPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While no feature is chosen, the dialog is given ACTION_TAKE_PHOTO, and the source is
        // reported as camera or album. Only onQuit closes the page; onContinue leaves the user
        // here.
        TakePhotoRetainDialogFragment dialog = TakePhotoRetainDialogFragment.newInstance(
                getSupportFragmentManager(), 2, actionType == null ? "ACTION_TAKE_PHOTO" : actionType,
                fromCamera ? "AllShoot" : "CommonAlbum");
        dialog.setRetainListener(new TakePhotoRetainDialogFragment.RetainDialogListener() {
            @Override
            public void onQuit() {
                finish();
            }

            @Override
            public void onContinue() {
            }
        });
    }

    /** Cuts out what the mask covers, saves it and scans it for the chosen feature. */
    private void scanAdjustedPhoto() {
        if (saving) {
            return;
        }
        if (actionType == null) {
            ToastUtils.show(getString(R.string.camera_choose_feature));
            return;
        }
        // The mask and the photo view are placed independently, so the crop rectangle is the
        // mask's window position minus the view's. For example, a mask at (100, 300) over a view
        // at (0, 200) gives a rectangle starting at (100, 100) with the mask's size.
        int[] maskOnScreen = new int[2];
        int[] viewOnScreen = new int[2];
        mFaceMaskView.getLocationInWindow(maskOnScreen);
        mAdjustView.getLocationInWindow(viewOnScreen);
        float left = maskOnScreen[0] - viewOnScreen[0];
        float top = maskOnScreen[1] - viewOnScreen[1];
        Bitmap face = mAdjustView.crop(new RectF(left, top, left + mFaceMaskView.getWidth(),
                top + mFaceMaskView.getHeight()), 1500);
        if (face == null) {
            ToastUtils.show(getString(R.string.camera_pick_failed));
            return;
        }
        saving = true;
        mLoadingView.setVisibility(View.VISIBLE);
        // A timestamp in the file name puts every adjustment in its own file within
        // FaceImageStore.PHOTO_DIR.
        String path = FaceImageStore.PHOTO_DIR + File.separator + "adjust_" + System.currentTimeMillis() + ".jpg";
        // saveBitmap returns its result directly, so the loading view and the saving flag are set
        // and cleared within this one call.
        boolean saved = ImageEncoder.saveBitmap(path, face);
        mLoadingView.setVisibility(View.GONE);
        saving = false;
        if (!saved) {
            ToastUtils.show(getString(R.string.camera_pick_failed));
            return;
        }
        // The saved path is passed as both image paths, and the page then finishes, so leaving the
        // report doesn't come back here.
        ScanningActivity.start(this, actionType, path, path, fromSource, statisticPrefix, lockFun, index);
        finish();
    }
}
