/*
 * Adds item spacing to a RecyclerView, choosing the rule from the layout manager given at
 * construction. spanCount 0 marks a linear list, -1 a staggered grid, and a positive value the
 * span count of a regular grid. The orientation and spanCount are captured once, so swapping the
 * layout manager later is not reflected.
 */
package defaultpackage;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 间距
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * A layout manager that matches none of the checks leaves these defaults, so it is spaced as a
     * vertical linear list.
     */
    int orientation = RecyclerView.VERTICAL;
    int spacing;
    int spanCount;

    public SpacingItemDecoration(int spacing, RecyclerView.LayoutManager layoutManager) {
        this.spacing = spacing;

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // be treated as plain lists.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            orientation = gridLayoutManager.getOrientation();
            spanCount = gridLayoutManager.getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // Staggered grids get the same spacing on all four sides of every item.
            spanCount = -1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            spanCount = 0;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A vertical list adds only a bottom gap under each item.
        if (spanCount == 0) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.bottom = spacing;
            } else if (orientation == RecyclerView.HORIZONTAL) {
                outRect.right = spacing;
                // In a horizontal list, only the first item also gets a left gap, which pads the
                // row at both ends.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = spacing;
                }
            }
        } else if (spanCount == -1) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        } else {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.left = spacing;
                outRect.bottom = spacing;
                // In a vertical grid, the first item of each row drops its left gap. With
                // spanCount 2, that is positions 0, 2 and 4.
                if (parent.getChildAdapterPosition(view) % spanCount == 0) {
                    outRect.left = 0;
                }
            } else if (orientation == RecyclerView.HORIZONTAL) {
                outRect.right = spacing;
                outRect.top = spacing;
                // The top item of each column drops its top gap. With spanCount 3 that is
                // positions 0, 3 and 6.
                if (parent.getChildAdapterPosition(view) % spanCount == 0) {
                    outRect.top = 0;
                }
            }
        }
    }
}
