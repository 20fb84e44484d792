/*
 * Shows the templates of all tabs as one flat, swipeable run of detail pages. start packs the tab
 * index, position, statistics entrance and ad flag into the intent, and initView reads them back.
 * initView joins each tab's child modules from TemplateDataManager in tab order and turns the
 * tab-local position into a global page index. The pager adapter builds a TemplateDetailFragment
 * from the shared templates list for each page. A page listener keeps the "n of total" indicator
 * current, and both back press and the close view finish the activity.
 */
package com.evvemex.camera.template.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.BaseMvpActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.Presenter;
import defaultpackage.StatisticsHelper;
import defaultpackage.TemplateDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板详情页
 *
 */
public class TemplateDetailActivity extends BaseMvpActivity {

  /**
   * Intent keys shared by start and initView; both sides must use the same strings.
   */
  private static final String EXTRA_TAB_INDEX = "ex_tab_index";
  private static final String EXTRA_POS_IN_TAB = "ex_pos_in_tab";
  private static final String BUNDLE_KEY_STATISTIC_ENTRANCE = "BUNDLE_KEY_STATISTIC_ENTRANCE";
  private static final String EXTRA_AD_SHOWED = "extra_ad_showed";

  @BindView(R.id.view_pager) ViewPager mViewPager;
  @BindView(R.id.sticker_details_close) View mBackView;
  @BindView(R.id.tv_indicator) TextView mTvIndicator;

  /**
   * Every tab's modules in tab order; the pager adapter reads pages from this list.
   */
  private List<StoreOnlineBean> templates = new ArrayList<>();
  private Map<String, Integer> categoryIndex = new HashMap<>();

  private int pageCount;
  private String statisticEntrance;

  /**
   * Passed unchanged to every detail fragment.
   */
  private boolean adShowed;

  /**
   * @param context
   * @param tabIndex 从哪个tab的页面进入的
   * @param posInTab 页面所在tab中的index
   * @param statisticEntrance 统计来源
   */
  public static void start(Activity context, int tabIndex, int posInTab, String statisticEntrance, boolean adShow) {
    Intent starter = new Intent(context, TemplateDetailActivity.class);
    starter.putExtra(EXTRA_TAB_INDEX, tabIndex);
    starter.putExtra(EXTRA_POS_IN_TAB, posInTab);
    starter.putExtra(BUNDLE_KEY_STATISTIC_ENTRANCE, statisticEntrance);
    starter.putExtra(EXTRA_AD_SHOWED, adShow);
    // The caller gets request code 1002 back in its activity result.
    context.startActivityForResult(starter, 1002);
  }

  @Override public void addPresenters(List<Presenter> presenters) {

  }

  public void onLoadFailed() {

  }

  @Override public int getLayoutId() {
    return R.layout.activity_template_detail;
  }

  @Override public void initView() {
    int tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);

    statisticEntrance = getIntent().getStringExtra(BUNDLE_KEY_STATISTIC_ENTRANCE);

    // Clearing first keeps a repeated initView from duplicating pages.
    templates.clear();

    List<StoreOnlineBean> templateTabs = TemplateDataManager.getInstance().getTemplateTabs();
    adShowed = getIntent().getBooleanExtra(EXTRA_AD_SHOWED, false);
    int posInTab = getIntent().getIntExtra(EXTRA_POS_IN_TAB, 0);
    for (int i = 0; i < templateTabs.size(); i++) {
      ArrayList<StoreOnlineBean> tabModules = templateTabs.get(i).getChildModules();
      // Adds the sizes of all earlier tabs. For example, with tabs of 3, 5 and 4 items, tabIndex 2
      // and posInTab 1, the result is 1+3+5=9, the tenth page.
      if (i < tabIndex) {
        posInTab += tabModules.size();
      }

      templates.addAll(tabModules);
    }



    // Fixed here; the indicator total does not follow later list changes.
    pageCount = templates.size();
    mViewPager.setAdapter(new TemplateDetailPagerAdapter(getSupportFragmentManager()));
    // The initial item is set before the listener is added, so onPageSelected does not fire for
    // it.
    mViewPager.setCurrentItem(posInTab);

    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        super.onPageSelected(position);
        mBackView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mBackView, View.VISIBLE);
        // position is zero-based, so page 9 of 12 displays 10 and 12.
        mTvIndicator.setText(getString(R.string.num_indicator, position + 1, pageCount));
        mTvIndicator.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mTvIndicator, View.VISIBLE);

      }
    });


    // Fills the indicator for the first page, since the listener skipped it.
    mTvIndicator.setText(getString(R.string.num_indicator, posInTab + 1, pageCount));
    // statisticEntrance is null if the launcher gave no entrance extra.
    StatisticsHelper.onEvent("TemplateDetailsShow", new String[]{"ifFirst", isFirstIn() ? "firstin" : "UnFirstin", "pageEntrance", statisticEntrance});

  }

  @Override
  public void onBackPressed() {
    // Routes back press through the same finish path as the close view, without calling super.
    onBackClick();
  }

  @OnClick(R.id.sticker_details_close)
  public void onBackClick(){
    finish();
  }

  /**
   * FragmentPagerAdapter keeps fragments it has created and calls getItem only for positions that
   * have none yet.
   */
  class TemplateDetailPagerAdapter extends FragmentPagerAdapter {

    public TemplateDetailPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      return TemplateDetailFragment.newInstance(templates.get(position), statisticEntrance, adShowed);
    }

    @Override public int getCount() {
      // After initView this equals pageCount.
      return templates.size();
    }
  }
}
