/*
 * A horizontal tab bar built in code. Each addTab call inflates an item view with an icon, a label
 * and a flag image, tags the view with its tab id and inserts it with weight 1, so the tabs share
 * the width. A click on any tab view comes back to the banner's onClick, which reads the integer
 * tag and calls selectTab, unless clicks are turned off with setCanClick. selectTab resets the
 * previous tab to the normal colour with its icon hidden, highlights the tab with the matching id,
 * hides its flag and notifies the listener. Both text colours are read in onFinishInflate, so tabs
 * added before inflation finishes get colour 0, the default int value.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class StoreSelectBanner extends LinearLayout implements View.OnClickListener {

    private OnTabSelectedListener tabSelectedListener;

    /**
     * -1 means nothing is selected yet. addTab compares new ids against this value, so a tab added
     * later with the selected id starts in the checked colour.
     */
    private int currentTabId = -1;

    @ColorInt
    private int normalTextColor;

    @ColorInt
    private int checkedTextColor;

    private Tab currentTab;

    private ArrayList<Tab> tabs;

    /**
     * Only onClick checks this flag; calling selectTab directly still works while clicks are off.
     */
    private boolean canClick = true;

    public interface OnTabSelectedListener {
        void onTabSelected(int tabId);
    }

    public StoreSelectBanner(Context context) {
        this(context, null);
    }

    public StoreSelectBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreSelectBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inner rather than static because it uses the banner's context and resources, and it uses the
     * banner as the parent when inflating.
     */
    class Tab {
        public final int tabId;
        public final ImageView icon;
        public final TextView label;

        public final View view;
        public final boolean hasNewFlag;

        public final ImageView newFlag;

        public Tab(int tabId, @DrawableRes int iconRes, @DrawableRes int newFlagRes, @StringRes int labelRes, boolean hasNewFlag, @Nullable OnClickListener clickListener) {
            this.tabId = tabId;
            this.hasNewFlag = hasNewFlag;
            // Inflating against the banner with attachToRoot false gives the view LinearLayout
            // params, which addTab casts and adjusts, while leaving addTab free to choose the
            // insert index.
            view = LayoutInflater.from(getContext()).inflate(R.layout.store_main_bottom_item, StoreSelectBanner.this, false);
            icon = view.findViewById(R.id.tab_icon);
            label = view.findViewById(R.id.tab_text);
            newFlag = view.findViewById(R.id.tab_new_flag);
            icon.setImageResource(iconRes);
            newFlag.setImageResource(newFlagRes);
            // When hasNewFlag is false, the flag keeps whatever visibility the layout gives it.
            if (hasNewFlag)
                newFlag.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
            // onClick reads this boxed tabId back to find which tab was tapped.
            view.setTag(tabId);
            Resources resources = getResources();

            label.setText(resources.getString(labelRes));
        }

        public void setTextColor(@ColorInt int color) {
            label.setTextColor(color);
        }

        public void setIconVisible(boolean visible) {
            if (visible) {
                icon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the label does not shift
                // when the selection moves.
                icon.setVisibility(View.INVISIBLE);
            }
        }

        public String getText() {
            return label.getText().toString();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources resources = getResources();
        normalTextColor = resources.getColor(R.color.store_bottom_banner_text_color);
        checkedTextColor = resources.getColor(R.color.store_bottom_banner_checked_text_color);
        //noinspection deprecation
        setBackgroundDrawable(resources.getDrawable(R.drawable.store_bottom_banner_bg));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!canClick)
            return;
        Object tagObject = v.getTag();
        // Views whose tag is not an Integer are ignored.
        if (tagObject instanceof Integer) {
            int tag = (int) tagObject;
            selectTab(tag);
        }
    }

    /**
     * Call this only after at least one addTab, because the loop reads tabs without a null check.
     * Selecting the tab that is already current resets it, highlights it again and notifies the
     * listener again.
     */
    public void selectTab(int tabId) {
        if (currentTab != null) {
            currentTab.setTextColor(normalTextColor);
            currentTab.setIconVisible(false);
        }
        for (Tab tab : tabs) {
            if (tab.tabId == tabId) {
                currentTab = tab;
                currentTabId = tabId;
                currentTab.setIconVisible(true);
                // Selecting a tab hides its new flag, and nothing in this class shows the flag
                // again.
                currentTab.newFlag.setVisibility(View.GONE);
                currentTab.setTextColor(checkedTextColor);
                if (tabSelectedListener != null)
                    tabSelectedListener.onTabSelected(currentTabId);
            }
        }
    }

    public int getCurrentTabId() {
        return currentTabId;
    }

    public String getCurrentTabText() {
        // falls back to the first tab when none is selected yet
        Tab tab = null;
        if (currentTab != null) {
            tab = currentTab;
        } else if (tabs != null && tabs.size() > 0) {
            tab = tabs.get(0);
        }
        String text = "";
        if (tab != null) {
            text = tab.getText();
        }
        return text;
    }

    public void addTab(int tabId, @DrawableRes int iconRes, @DrawableRes int newFlagRes, @StringRes int labelRes, boolean hasNewFlag) {
        // Appends at the end; with no list yet the index is 0.
        addTab(tabs != null ? tabs.size() : 0, tabId, iconRes, newFlagRes, labelRes, hasNewFlag);
    }

    public void addTab(int index, int tabId, @DrawableRes int iconRes, @DrawableRes int newFlagRes, @StringRes int labelRes, boolean hasNewFlag) {
        if (tabs == null)
            tabs = new ArrayList<>();
        Tab tab = new Tab(tabId, iconRes, newFlagRes, labelRes, hasNewFlag, this);
        // The index must be between 0 and size. Otherwise ArrayList throws before any view is
        // added.
        tabs.add(index, tab);
        if (currentTabId == tabId) {
            tab.setTextColor(checkedTextColor);
        } else {
            tab.setTextColor(normalTextColor);
        }
        // The view goes to the same index as the tab, so screen order follows the list.
        addView(tab.view, index);
        // For example, three tabs, each with weight 1, take a third of the width each.
        LayoutParams layoutParams = (LayoutParams) tab.view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        }
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

}
