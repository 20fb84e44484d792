/*
 * Loads saved thumbnails in the background and shows them in a grouped list, with sharing and
 * deleting of a multi-selection and a placeholder when nothing is left. refreshList and
 * clearSelection start a task from createLoadTask, which loads by the activity's list type. On the
 * main thread that task builds rows through the activity and then creates or updates
 * ListGridAdapter. The adapter calls back through GalleryCallback: onViewClicked opens the share
 * panel, and onDeleteClicked asks for confirmation before deleteSelected runs a second task with a
 * progress bar and rebuilds the rows from what remains. The share panel, shade and empty view are
 * created on first use, and the host must be a GalleryActivity.
 */
package com.evvemex.camera.template.view.gallery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.components.MainActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.image.model.ThumbnailBean;
import com.evvemex.camera.share.view.ShareImageItem;
import com.evvemex.camera.template.view.XFragment;

import defaultpackage.ThumbnailLoader;
import defaultpackage.GalleryCallback;
import defaultpackage.FilterPresenter;
import defaultpackage.PathUtils;
import defaultpackage.ItemCallback;
import defaultpackage.ThumbnailCache;
import defaultpackage.ImageEncoder;
import defaultpackage.ShareHelper;
import defaultpackage.GridItemAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 其他模块（编辑、保存等）返回并显示大图列表
 */
public class GalleryFragment extends XFragment implements GalleryCallback {

    /** 所属activity（必须属于GalleryActivity） */
    private GalleryActivity activity;

    // // 主要view
    /** 根视图 */
    private View rootView;
    /** 显示大图的列表布局 */
    private ListView listView;
    /** 主要适配器 */
    private ListGridAdapter listAdapter;
    /** 显示保存文件的列表 */
    private ArrayList<ThumbnailBean> thumbnails;
    /** 删除时的提示框 */
    private AlertDialog deleteDialog;
    /**
     * Dims the screen behind the share panel and is shown and hidden together with shareLayout; a
     * touch on it closes both.
     */
    private View shadeView;

    /**
     * Created on the first non-empty load and reused by later loads and by deletes; its cache map
     * is handed to the adapter each time rows are rebuilt.
     */
    private ThumbnailCache thumbnailCache;

    // / 分享相关
    /** 分享的布局 */
    private View shareLayout;
    /** 分享布局中的九宫格布局 */
    private GridView shareGridView;
    /** 九宫格布局的适配器 */
    private GridItemAdapter gridAdapter;

    /**
     * Stays null until getEmptyView first inflates it, so code that only hides it must null-check
     * it first.
     */
    private View emptyView;

    /** 删除的对话框 */
    private ProgressDialog progressDialog;

    private GalleryCallback callback;

    /**
     * Fills the inherited loader and presenter fields. The no-argument constructor below leaves
     * them and callback null, which is why presenter is null-checked before use.
     */
    public GalleryFragment(ThumbnailLoader loader,FilterPresenter presenter,GalleryCallback callback) {
        this.loader = loader;
        this.presenter = presenter;
        this.callback = callback;
    }

    public GalleryFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity; later code relies on
        // GalleryActivity methods such as getListType and buildItemList.
        activity = (GalleryActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery,container,false);
        // 赋值相关view
        bindViews(view);
        // 这个不能去掉
        selectionMode = true;
        // refreshList only loads when selectionMode is true and either no adapter exists or this
        // flag is set, so these two assignments let the first refreshList start a load.
        setReloadFlag(true);

        if(null != presenter){ // 避免空指针异常
            presenter.setState(0);
        }


        return view;
    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        if (!isAdded()) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                shareLayout.setVisibility(View.GONE);
                shadeView.setVisibility(View.GONE);
                return true;
            } else if (listAdapter!= null && listAdapter.isMultiSelect()) {
                activity.setAdapterMode(listAdapter);
                return true;
            }
        }

        return false;
    }

    private void bindViews(View view) {
        rootView = view;
        listView = view.findViewById(R.id.list);
        shadeView = view.findViewById(R.id.shade);
    }

    /**
     * 显示分享布局
     */
    private void showShareLayer() {
        // Built only once: before inflation the ViewStub is found and inflated, and after
        // inflation the stub has replaced itself in the hierarchy, so the lookup falls back to the
        // inflated layout's id.
        if (shareLayout == null) {
            ViewStub vs = rootView.findViewById(R.id.share_iamge_viewstub_id);
            if (vs == null) {
                shareLayout = rootView.findViewById(R.id.share_iamge_layout_id);
            } else {
                shareLayout = vs.inflate();
            }
            shareGridView = shareLayout.findViewById(R.id.share_gridview);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)shareGridView.getLayoutParams();
            // The grid takes two thirds of the screen width minus the label height, e.g. width
            // 1080 and label 120 gives 2 * 1080 / 3 - 120 = 600 px.
            layoutParams.height = (2 * ImageEncoder.screenWidth / 3) - activity.getResources().getDimensionPixelSize(R.dimen.share_textview_height);
            shareGridView.setLayoutParams(layoutParams);
            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // Only ShareImageItem cells carry a share target; any other clicked view is
                  // ignored.
                  if (view instanceof ShareImageItem) {
                  ShareImageItem.ItemData data = ((ShareImageItem) view).getItemData();
                        // Once the target app is found installed, multi-select ends and the panel
                        // closes whether or not the launch succeeds; a failed launch shows the
                        // same toast as a missing app.
                        if (ShareHelper.isInstalled(activity, data.getPackageName())) {
                             // 启动分享界面
                             boolean isSuccess = ShareHelper.launchShare(activity,
                                    data.getPackageName(), data.getActivityName(), getSelectedUris(),activity.getGridColumns(),activity.getGridRows());

                             // 既然分享了就退出多选
                             listAdapter.setCheckable(false);
                             shareLayout.setVisibility(View.GONE);
                             shadeView.setVisibility(View.GONE);

                             if(!isSuccess){
                                 Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT).show();
                             }
                         } else {
                             Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT).show();
                         }
                         ((ShareImageItem) view).getItemData().getActivityName();
                     }
                 }
             });

            // Returning true consumes every touch on the shade, so the list underneath gets none
            // while the panel is open.
            shadeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    shareLayout.setVisibility(View.GONE);
                    shadeView.setVisibility(View.GONE);

                    return true;
                }
            });
        }

        shareLayout.setVisibility(View.VISIBLE);
        shadeView.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新九宫格内容
     *
     * @param rows 行数
     * @param cols 列数
     */
    private void refreshGrid(int cols, int rows) {
        // The adapter is created once and later refilled, so the grid follows any change in
        // columns or rows between openings; shareGridView must already exist, so showShareLayer
        // has to run first.
        if (gridAdapter == null) {
            gridAdapter = new GridItemAdapter(activity,ShareHelper.buildGridItems(activity,cols, rows));
            shareGridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.setItems(ShareHelper.buildGridItems(activity,cols, rows));
            gridAdapter.notifyDataSetChanged();
        }
    }

    /** 获取选中的保存文件项的系统保存位置路径 */
    private ArrayList<Uri> getSelectedUris() {
        // Keeps the adapter's selection order; an empty selection gives an empty list.
        ArrayList<ThumbnailBean> items = listAdapter.getSelectedItems();
        int size = items.size();
        ArrayList<Uri> result = new ArrayList<Uri>(size);
        for (int i = 0; i < size; i++) {
            ThumbnailBean item = items.get(i);
            result.add(item.getUri());
        }
        return result;
    }

    @Override
    public void setReloadFlag(boolean reload) {
        reloadFlag = reload;
    }

    @Override
    public void refreshList() {
        // Loads only when selectionMode is set and there is either no adapter or a pending reload;
        // the flag is cleared before the task starts, so once an adapter exists repeated calls do
        // not reload.
        if ((listAdapter == null || reloadFlag) && selectionMode) {
            setReloadFlag(false);
            AsyncTask<String, Integer, ArrayList<ThumbnailBean>> task = createLoadTask();
            // params[0] is null, and params[1] is parsed with Integer.valueOf. A non-numeric
            // list type throws NumberFormatException on the background thread.
            task.execute(null,activity.getListType());
        }
    }

    @Override
    public void clearSelection() {
        // Unlike refreshList this reloads unconditionally; it only returns early before onCreate
        // has stored the activity.
        if (activity == null) {
            return;
        }
        setReloadFlag(false);
        AsyncTask<String, Integer, ArrayList<ThumbnailBean>> task = createLoadTask();
        task.execute(null,activity.getListType());
    }

    /**
     * Returns a fresh task on every call because an AsyncTask instance can be executed only once;
     * params[0] is handed unchanged to the ImageEncoder loader and params[1] is the list type.
     */
    public AsyncTask<String, Integer, ArrayList<ThumbnailBean>> createLoadTask() {
        return new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>() {
            @Override
            protected ArrayList<ThumbnailBean> doInBackground(String... params) {
                return loadThumbnails(params);
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailBean> result) {
                showThumbnails(result);
            }

            protected ArrayList<ThumbnailBean> loadThumbnails(String... params){
                // Types 0 to 4 pick all, photo, video, audio or file thumbnails, e.g. "2" loads
                // videos; any other number returns null, which showThumbnails treats like an empty
                // result.
                int type = Integer.valueOf(params[1]);
                if(type == 0){
                    return ImageEncoder.loadAllThumbnails(activity, params[0]);
                }else if(type == 1){
                    return ImageEncoder.loadPhotoThumbnails(activity, params[0]);
                }else if(type == 2){
                    return ImageEncoder.loadVideoThumbnails(activity, params[0]);
                }else if(type == 3){
                    return ImageEncoder.loadAudioThumbnails(activity, params[0]);
                }else if(type == 4){
                    return ImageEncoder.loadFileThumbnails(activity, params[0]);
                }else
                    return null;
            }

            protected void showThumbnails(ArrayList<ThumbnailBean> result){
                // An empty result shows the placeholder and returns, leaving the previous
                // thumbnails and adapter untouched.
                if (result == null || result.size() == 0) {
                    getEmptyView().setVisibility(View.VISIBLE);
                    return;
                }

                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                thumbnails = result;
                // Filled by buildItemList; the arguments keep insertion order rather than access
                // order, and the map goes to the adapter with the rows.
                LinkedHashMap<String, Integer> familyItemMap = new LinkedHashMap<String, Integer>(5, 1f, false);
                if(thumbnailCache == null){
                    thumbnailCache = new ThumbnailCache();
                }


                // The same value 3 is passed here and to the adapter constructor below.
                ArrayList<Object> itemList = activity.buildItemList(result, familyItemMap, thumbnailCache, 3);
                // The adapter is built once with this fragment as its callback; later loads only
                // replace its data and cache map.
                if (listAdapter == null) {
                    listAdapter = new ListGridAdapter(itemList, familyItemMap,
                            3, activity,thumbnailCache.getCacheMap());
                    listAdapter.setCallback(GalleryFragment.this);
                    listAdapter.setMode(0);
                    listAdapter.setLoader(loader);
                } else {
                    listAdapter.updateData(itemList, familyItemMap,thumbnailCache.getCacheMap());
                }

                if (listView != null) {

                        // Sets the adapter on every load, including updates, so the list is
                        // rebound each time.
                        listView.setAdapter(listAdapter);

                }

            }
        };
    }

    /** 删除时的确认对话框 */
    public void showDeleteDialog() {
        // The dialog is built once and reused; the back key cancels it, but a touch outside does
        // not.
        if (deleteDialog == null) {
            AlertDialog.Builder builderInner = new AlertDialog.Builder(activity);
            builderInner.setTitle(R.string.tip);
            builderInner.setMessage(R.string.gallery_delete_dialog_message);
            builderInner.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                        }
                    });
            builderInner.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // deleteSelected only starts a background task, so the dialog closes right
                    // away while the progress dialog takes over.
                    deleteSelected();
                    deleteDialog.dismiss();
                }
            });

            deleteDialog = builderInner.create();
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        } else {
            deleteDialog.show();
        }
    }

    /** 执行删除指定的保存文件的具体方法 */
    private void deleteSelected() {
        @SuppressWarnings("unchecked")
        final ArrayList<ThumbnailBean> selected = listAdapter.getSelectedItems();
        final int count = selected.size();
        // An empty selection returns before any dialog, toast or list change.
        if (count == 0) {
            return;
        }
        new AsyncTask<Void, Integer, ArrayList<ThumbnailBean>>() {

            @Override
            protected ArrayList<ThumbnailBean> doInBackground(Void... nothing) {
                return deleteInBackground(nothing);
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailBean> result) {
                onDeleteFinished(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                updateProgress(values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity, 3);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // The maximum equals the number of selected items, and each item reported
                    // during deletion adds 1 to the progress.
                    progressDialog.setMax(selected.size());
                    progressDialog.setTitle(R.string.doing_delete);
                    progressDialog.setProgress(0);
                    progressDialog.show();
                } else {
                    // A reused dialog that is still showing is dismissed first, then retitled,
                    // resized to the new selection and reset to zero.
                    dismissProgress();
                    progressDialog.setTitle(R.string.doing_delete);
                    progressDialog.setMax(selected.size());
                    progressDialog.show();
                    progressDialog.setProgress(0);
                }
            }

            protected void updateProgress(Integer... values) {
                // Adds each published value to the current progress, e.g. with 5 selected the bar
                // moves from 0 through 5 of 5 as each item is reported.
                int progress = progressDialog.getProgress();
                progress += values[0];
                progressDialog.setProgress(progress);
                super.onProgressUpdate(values);
            }

            protected ArrayList<ThumbnailBean> deleteInBackground(Void... nothing){
                final ArrayList<ThumbnailBean> deleted = new ArrayList<ThumbnailBean>();
                ImageEncoder.deleteThumbnails(activity, PathUtils.toPaths(selected),
                        new ItemCallback<ThumbnailBean>() {
                            @Override
                            public void onItemLoaded(ThumbnailBean item, boolean ok) {
                                // Progress advances for every reported item, deleted or not; only
                                // items reported as ok are collected.
                                publishProgress(1);
                                if (ok) {
                                    deleted.add(item);
                                }
                            }

                            @Override
                            public void onComplete(boolean result) {
                            }
                        }, true);
                return deleted;
            }

            protected void onDeleteFinished(ArrayList<ThumbnailBean> result){
                dismissProgress();

                // The success toast needs every selected item deleted, e.g. 4 of 5 deleted shows
                // the failure toast.
                if (result.size() == count) {
                    Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                }

                if(null != presenter){
                    presenter.notifyChanged(1);
                }

                // removeAll matches by ThumbnailBean equality; an emptied list shows the
                // placeholder, but the rows are still rebuilt below.
                thumbnails.removeAll(result);
                if (thumbnails.size() == 0) {
                    getEmptyView().setVisibility(View.VISIBLE);
                }


                listAdapter.refresh();
                LinkedHashMap<String, Integer> familyItemMap = new LinkedHashMap<String, Integer>(5, 1f, false);
                if(thumbnailCache == null){
                    thumbnailCache = new ThumbnailCache();
                }
                // Rows are rebuilt from the remaining thumbnails with the same cache, then
                // multi-select is left.
                ArrayList<Object> itemList = activity.buildItemList(thumbnails, familyItemMap, thumbnailCache, 3);
                listAdapter.updateData(itemList, familyItemMap,thumbnailCache.getCacheMap());
                listAdapter.setCheckable(false);
                super.onPostExecute(result);
            }
        }.execute();
    }


    @Override
    public void onThumbnailSelected(ThumbnailBean thumbnail, int position) {
        if (thumbnail == null)
            return;

    }

    @Override
    public ListGridAdapter getAdapter() {
        return listAdapter;
    }

    @Override
    public void onDataLoaded() {
        // Ignored while detached, since refreshList needs the activity and the views.
        if(!isAdded())
            return;
        
        refreshList();
    }

    @Override
    public void onViewSelected(View button) {
        // Closes an open share panel, then either leaves multi-select or, when not selecting or
        // before any list exists, exits edit mode and finishes the activity.
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
        }
        if (listAdapter != null) {
            if (listAdapter.isMultiSelect()) {
                activity.setAdapterMode(listAdapter);
            } else {
                activity.exitEditMode();
                activity.finish();
            }
        } else {
            activity.exitEditMode();
            activity.finish();
        }
    }

    @Override
    public void onViewClicked(View button) {
        // The panel must be shown first because refreshGrid uses the grid view it creates.
        showShareLayer();
        refreshGrid(activity.getGridColumns(), activity.getGridRows());
    }

    @Override
    public void onDeleteClicked(View button) {
        showDeleteDialog();
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    /** 获取显示在列表空时的默认布局 */
    private View getEmptyView() {
        // Same ViewStub handling as showShareLayer: inflated on first call, found by layout id
        // afterwards.
        if (emptyView == null) {
            final ViewStub vs = rootView.findViewById(R.id.empty_gallery_viewstub_id);
            if (vs == null) {
                emptyView = rootView.findViewById(R.id.empty_gallery_layout_id);
            }else{
                emptyView = vs.inflate();
            }
            

            if (emptyView != null) {
                TextView title = emptyView.findViewById(R.id.empty_title);
                TextView content = emptyView.findViewById(R.id.empty_content);
                View button = emptyView.findViewById(R.id.empty_bt);

                title.setText(R.string.gallery_empty_title);
                content.setText(R.string.gallery_empty_content);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mainIntent = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front,
                        // closing activities above it, instead of creating another copy.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(mainIntent);
                    }
                });
            }
        }
        return emptyView;
    }

    public void hideShareLayer(){
        // Acts only while the shade is visible; each view is checked for null because either may
        // not exist yet.
        if((shadeView != null && shadeView.getVisibility() == View.VISIBLE)){
            if (shareLayout != null) {
                shareLayout.setVisibility(View.GONE);
            }
            if(shadeView != null){
                shadeView.setVisibility(View.GONE);
            }
        }
    }



    private void dismissProgress() {
        // Any throwable from dismissing is ignored, including the NullPointerException if no
        // progress dialog was ever created.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the list adapter's resources when the fragment is destroyed; nothing happens if
        // no list was ever loaded.
        releaseAdapter();
    }

    private void releaseAdapter() {
        if (listAdapter != null) {
            listAdapter.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onViewLongClicked(View v) {
        return false;
    }


}
