package br.com.lanvato.cardsui.views;

/**
 * The scroll direction that QuickReturnListView reports while its list moves.
 */
public interface OnDetectScrollListener {

    void onScrollUp();

    void onScrollDown();
}
