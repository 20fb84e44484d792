/*
 * Lists the child templates of one store module in a two-column grid, or shows a loading view when
 * no module was passed. Tapping an item's icon opens TemplateDetailActivity at that position with
 * this tab's index. Tapping its download area posts an ApplyEvent on EventBus and logs an
 * analytics event with the entrance tag. The module, tab index and entrance come from the
 * arguments Bundle read in onCreate.
 */
package com.evvemex.camera.template.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.widget.TemplateItem;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.Analytics;
import defaultpackage.ApplyEvent;
import defaultpackage.BaseRecyclerAdapter;
import defaultpackage.BaseViewHolder;
import defaultpackage.EventBus;
import defaultpackage.ImageRequests;
import defaultpackage.Presenter;

import java.util.List;

public class TemplateFragment extends BaseMvpFragment implements BaseRecyclerAdapter.OnItemChildClickListener {
    /**
     * ButterKnife injects these fields, so they must not be private.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_view)
    View mLoadingView;

    private StoreOnlineBean storeBean;
    private int tabIndex;
     private String entrance;
    public static TemplateFragment newInstance(int tabIndex, StoreOnlineBean storeOnlineBean, String entrance) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_STORE_ONLINE_BEAN", storeOnlineBean);
        args.putInt("ex_tab_index", tabIndex);
        args.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
        TemplateFragment fragment = new TemplateFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            storeBean = (StoreOnlineBean) args.getSerializable("EXTRA_STORE_ONLINE_BEAN");
            // tabIndex is 0 when the key is absent.
            tabIndex = args.getInt("ex_tab_index");
            entrance = args.getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
        }
    }
    @Override
    public void initViews(View view) {
        if (storeBean != null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            BaseRecyclerAdapter<StoreOnlineBean, BaseViewHolder> recyclerAdapter = new BaseRecyclerAdapter<
                    StoreOnlineBean, BaseViewHolder>(R.layout.item_template, storeBean.getChildModules()) {
                @Override
                protected void convert(@NonNull BaseViewHolder helper, StoreOnlineBean item) {
                    // The cast assumes the root view of item_template is a TemplateItem.
                    TemplateItem templateItem = (TemplateItem)helper.itemView;
                    templateItem.setData(item);
                    helper.setText(R.id.tv_name, item.getName());
                    ImageView imageView = helper.getView(R.id.iv_icon);
                    ImageRequests.with(TemplateFragment.this).load(item.getBanner()).placeholder(R.drawable.default_image).centerCrop().into(imageView);
                    // Only these two child ids are reported to onItemChildClick.
                    helper.addChildClickViewIds(new int[]{R.id.iv_icon, R.id.store_download_layout});
                }
            };
            recyclerAdapter.setOnItemChildClickListener(this);
            mRecyclerView.setAdapter(recyclerAdapter);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLoadingView, View.VISIBLE);
        }
    }
     @Override
     public void onItemChildClick(@NonNull BaseRecyclerAdapter adapter, @NonNull View view, int pos) {
         // pos indexes the adapter's data, which is the child module list, so the same index is
         // passed to the detail activity.
         StoreOnlineBean item = (StoreOnlineBean) adapter.getData().get(pos);
         if (item == null) { return; }
         switch (view.getId()) {
             case R.id.iv_icon:
                 // The detail screen opens with the "AllTemplate" entrance and the ad flag set to
                 // false.
                 TemplateDetailActivity.start(getActivity(), tabIndex, pos,"AllTemplate", false);
                 break;
             case R.id.store_download_layout:
                 EventBus.getDefault().post(new ApplyEvent(item));
                 Analytics.onEvent("AllTemplateDownloadUse", new String[]{"ifFirst", isFirstIn(R.id.store_download_layout)?"firstin":"UnFirstin", "pageEntrance", entrance});
                 break;
         }
     }
     @Override
     public void onReload() {
         // Sets dark status bar icons on a white bar and fits the layout to the system windows.
         ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
     }
     @Override
     public int getLayoutId() {
         return R.layout.fragment_template;
     }
     @Override
     public void initListener(View view) {

     }
     @Override
     public void addPresenters(List<Presenter> presenters) {

     }
     @Override
     public void initData() {

     }
     @Override
     public void onLazyLoad() {

     }
}
