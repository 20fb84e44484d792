/*
 * A horizontal bar whose child views are tabs. It maps clicks to positions that count only visible
 * children, lets a listener approve a selection, recolours labels and manages number badges. The
 * position helpers positionOf and tabAt share one counting rule, so a hidden tab shifts every
 * later position down by one. Badges are created lazily inside a tab and found again by their
 * "badge" tag.
 */
package com.components;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.R;

/**
 * Bottom tab bar of the home page. Its children are the tabs; a tab's position is its index among
 * the visible children, so hidden tabs (wallpaper, call show) take no position.
 */
public class MainTabLayout extends LinearLayout implements View.OnClickListener {

    public interface TabListener {
        /**
         * Return true to accept the tab. Only then are the colours and the stored selection
         * updated.
         */
        boolean onTabSelected(int position);
    }

    private TabListener listener;
    /**
     * -1 means no tab has been selected yet.
     */
    private int selectedTab = -1;

    public MainTabLayout(Context context) {
        super(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Only children present at inflation get the click listener, and tabs added later do
            // not.
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setMainTabLayoutListener(TabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = positionOf(v);
        // A click on a hidden tab, or with no listener, changes nothing.
        if (position >= 0 && listener != null && listener.onTabSelected(position)) {
            setSelectedTab(position);
        }
    }

    public void setSelectedTab(int position) {
        selectedTab = position;
        // p counts only visible children: with tabs A visible, B gone and C visible, position 1
        // selects C.
        for (int i = 0, p = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.getVisibility() != View.VISIBLE) {
                continue;
            }
            boolean selected = p++ == position;
            TextView label = label(tab);
            if (label != null) {
                label.setTextColor(ContextCompat.getColor(getContext(),
                        selected ? R.color.home_tab_selected : R.color.home_tab_normal));
            }
            if (selected) {
                // Selecting a tab hides its badge. A tab without a badge gets none, because a zero
                // count creates nothing.
                setBadgeVisible(tab, 0);
            }
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Shows count on the tab at position; nothing happens for a position with no tab.
     */
    public void showBadge(int position, int count) {
        View tab = tabAt(position);
        if (tab != null) {
            setBadgeVisible(tab, count);
        }
    }

    private void setBadgeVisible(View tab, int count) {
        if (!(tab instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) tab;
        // The tag lookup finds a badge created by an earlier call, so each tab holds at most one.
        TextView badge = group.findViewWithTag("badge");
        if (badge == null) {
            // A zero or negative count never creates a badge.
            if (count <= 0) {
                return;
            }
            badge = new TextView(getContext());
            badge.setTag("badge");
            badge.setTextColor(0xFFFFFFFF);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setBackgroundResource(R.drawable.home_badge);
            // 18 dp converted to pixels with the screen density. For example, density 2.0 gives 36
            // px.
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
            group.addView(badge, lp);
        }
        badge.setText(String.valueOf(count));
        // A count of 0 hides the badge but keeps it for reuse.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private int positionOf(View tab) {
        for (int i = 0, p = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child == tab) {
                return p;
            }
            p++;
        }
        return -1;
    }

    private View tabAt(int position) {
        for (int i = 0, p = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && p++ == position) {
                return child;
            }
        }
        return null;
    }

    /**
     * The label is the tab itself when it is a TextView, or else the tab's first child when that
     * is a TextView. Otherwise there is no label to colour.
     */
    private static TextView label(View tab) {
        if (tab instanceof TextView) {
            return (TextView) tab;
        }
        if (tab instanceof ViewGroup && ((ViewGroup) tab).getChildCount() > 0
                && ((ViewGroup) tab).getChildAt(0) instanceof TextView) {
            return (TextView) ((ViewGroup) tab).getChildAt(0);
        }
        return null;
    }
}
