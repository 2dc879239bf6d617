/*
 * SwipeRefreshLayout that lets a pull start a refresh only when the ListView passed to setList is
 * showing its top.
 */
package br.com.brivirix.widget;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    ListView list;

    public MySwipeRefreshLayout(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public boolean canChildScrollUp() {
        return !isListAtTop();
    }

    private boolean isListAtTop() {
        boolean isAtTop = true;

        try {
            // An empty list, or a first visible row with top 0, counts as top. A row at top -12
            // means the list is scrolled, so the drag scrolls it. An exception, such as when no
            // list is set, keeps true.
            isAtTop = list.getChildCount() == 0 || list.getChildAt(0).getTop() == 0;
        } catch (Exception e) {
        }

        return isAtTop;
    }

    public ListView getList() {
        return list;
    }

    public void setList(ListView list) {
        this.list = list;
    }

}
