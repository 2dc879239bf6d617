/*
 * A ListView that reports scroll direction to an OnDetectScrollListener and can compute an
 * absolute vertical scroll offset for rows of varying height. Both constructors install one
 * internal scroll listener. That listener forwards every event to any listener set through
 * setOnScrollListener, then works out up or down from the first visible row. measureItems must run
 * before getComputedScrollY, because the latter reads the per-row offsets that measureItems
 * stores.
 */
package br.com.lanvato.cardsui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class QuickReturnListView extends ObservableListView {

    /**
     * Listener supplied by callers; the override below stores it here instead of replacing the
     * internal listener.
     */
    private OnScrollListener scrollListener;
    private OnDetectScrollListener detectScrollListener;

    private int itemCount;
    /**
     * Top offset of each adapter position, in pixels from the top of the first row, filled by
     * measureItems.
     */
    private int[] itemOffsets;
    private int listHeight;
    private boolean measured = false;

    public QuickReturnListView(Context context) {
        super(context);
        init(context, null, null);
    }

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, null);
    }

    private void init(Context context, AttributeSet attrs, Integer defStyle) {
        attachScrollListener();
    }

    private void attachScrollListener() {
        // Calls the parent's setOnScrollListener directly, because this class's own override only
        // stores the caller's listener.
        super.setOnScrollListener(new OnScrollListener() {
            // Position and top pixel of the first visible row from the previous onScroll, used as
            // the baseline for the next call.
            private int lastFirstVisible;
            private int lastTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (QuickReturnListView.this.scrollListener != null) {
                    QuickReturnListView.this.scrollListener.onScrollStateChanged(view,
                            scrollState);
                }
            }

            private void handleScroll(AbsListView view, int firstVisibleItem) {
                View topChild = view.getChildAt(0);
                int newTop = topChild == null ? 0 : topChild.getTop();
                boolean isSameRow = firstVisibleItem == lastFirstVisible;

                // Within one row, a move of 10 pixels or less is ignored: a top going from -40 to
                // -20 (20 px) reports scroll up, while -40 to -35 reports nothing. When the first
                // visible row changes, the sign of the index change decides instead.
                if (isSameRow) {
                    if (newTop > lastTop) {
                        int dif = newTop - lastTop;
                        if (dif > 10) {
                            //Está rolando para cima
                            detectScrollListener.onScrollUp();
                        }
                    } else if (newTop < lastTop) {
                        int dif = lastTop - newTop;
                        if (dif > 10) {
                            //Está rolando para baixo
                            detectScrollListener.onScrollDown();
                        }
                    }
                } else {
                    if (firstVisibleItem < lastFirstVisible) {
                        detectScrollListener.onScrollUp();
                    } else {
                        detectScrollListener.onScrollDown();
                    }
                }

                // The baseline is updated on every call, so moves below the threshold are dropped
                // rather than summed.
                lastTop = newTop;
                lastFirstVisible = firstVisibleItem;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (QuickReturnListView.this.scrollListener != null) {
                    QuickReturnListView.this.scrollListener.onScroll(view, firstVisibleItem,
                            visibleItemCount,
                            totalItemCount);
                }
                // Direction tracking, including the baseline update, runs only while a detect
                // listener is set.
                if (detectScrollListener != null) {
                    handleScroll(view, firstVisibleItem);
                }
            }
        });

    }

    @Override
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnDetectScrollListener(OnDetectScrollListener listener) {
        this.detectScrollListener = listener;
    }

    // Mede cada item do adapter e guarda o deslocamento vertical de cada um
    public void measureItems() {
        // Offsets accumulate heights: rows of 100, 150 and 80 px give offsets 0, 100 and 250 and a
        // list height of 330. Each row is inflated fresh from the adapter and measured with no
        // size limit, so its width is not constrained to the list's.
        listHeight = 0;
        try {
            itemCount = getAdapter().getCount();
            // The array is allocated on the first call and whenever it is too short; otherwise
            // it is reused.
            if (itemOffsets == null || itemOffsets.length < itemCount) {
                itemOffsets = new int[itemCount];
            }
            for (int i = 0; i < itemCount; i++) {
                View item = getAdapter().getView(i, null, this);
                item.measure(android.view.View.MeasureSpec
                        .makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                        android.view.View.MeasureSpec
                                .makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
                itemOffsets[i] = listHeight;
                listHeight += item.getMeasuredHeight();
            }
            measured = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public boolean isMeasured() {
        return measured;
    }

    /**
     * Adds how far the first visible row is scrolled past the top to that row's stored offset:
     * position 2 at offset 250 with a top of -30 gives 280. Needs measureItems to have run for the
     * current adapter and at least one child on screen.
     */
    public int getComputedScrollY() {
        int pos, nScrollY;
        View view;
        pos = getFirstVisiblePosition();
        view = getChildAt(0);
        nScrollY = view.getTop();
        return itemOffsets[pos] - nScrollY;
    }

    public int getListHeight() {
        return listHeight;
    }

}
