/*
 * SwipeRefreshLayout that decides whether a pull may start a refresh by asking a ScrollView passed
 * to setScrollView, not its own child.
 */
package br.com.brivirix.widget;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    ScrollView scrollView;

    public MyScrollSwipeRefreshLayout(Context context,
                                      AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollSwipeRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public boolean canChildScrollUp() {
        // True while that ScrollView can still scroll up, so the drag scrolls it; with no
        // ScrollView set, a refresh may start at any time.
        return scrollView != null ? scrollView.canScrollVertically(-1) : false;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

}
