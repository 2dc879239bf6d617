/*
 * SwipeRefreshLayout that lets a ScrollView given through setScrollView decide when a pull may
 * start a refresh.
 */
package br.com.lanvato.widgets;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollSwipeRefreshLayout extends SwipeRefreshLayout {
	ScrollView scrollView;

	public MyScrollSwipeRefreshLayout(Context context) {
		super(context);
	}

    public MyScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public boolean canChildScrollUp() {
        // canScrollVertically(-1) is true below the top, which blocks refresh; with no ScrollView
        // set, refresh is never blocked.
        return scrollView != null ? scrollView.canScrollVertically(-1) : false;
    }
	
	public ScrollView getScrollView() {
		return scrollView;
	}
	
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
}
