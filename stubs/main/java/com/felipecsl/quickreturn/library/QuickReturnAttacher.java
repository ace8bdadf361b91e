/*
 * Small replacement for the QuickReturn library's QuickReturnAttacher, which no registry here
 * serves. The target view stands over the top of a list: it slides up out of sight as the list
 * scrolls down, and comes back as the list scrolls up.
 */
package com.felipecsl.quickreturn.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class QuickReturnAttacher implements AbsListView.OnScrollListener {
    private View targetView;
    private int targetHeight;
    private int lastFirstPosition;
    private int lastFirstTop;

    private QuickReturnAttacher(AbsListView listView) {
        listView.setOnScrollListener(this);
    }

    public static QuickReturnAttacher forView(ViewGroup view) {
        return new QuickReturnAttacher((AbsListView) view);
    }

    /**
     * Position 0 is the top of the list; the view hides by viewHeight pixels at most.
     */
    public void addTargetView(View view, int position, int viewHeight) {
        targetView = view;
        targetHeight = viewHeight;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (targetView == null || view.getChildCount() == 0) {
            return;
        }
        // The row that was first before this scroll tells how far the list moved. When it has
        // left the screen, the list moved further than the view can go.
        int previous = lastFirstPosition - firstVisibleItem;
        float y;
        if (previous < 0) {
            y = -targetHeight;
        } else if (previous >= view.getChildCount()) {
            y = 0;
        } else {
            y = targetView.getTranslationY() + view.getChildAt(previous).getTop() - lastFirstTop;
        }
        targetView.setTranslationY(Math.max(-targetHeight, Math.min(0, y)));
        lastFirstPosition = firstVisibleItem;
        lastFirstTop = view.getChildAt(0).getTop();
    }
}
