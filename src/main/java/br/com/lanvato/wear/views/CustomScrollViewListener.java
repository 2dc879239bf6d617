/*
 * Callback pair that CustomScrollView uses to report which way its content moved.
 */
package br.com.lanvato.wear.views;

public interface CustomScrollViewListener {
    void onScrollUp();

    void onScrollDown();
}
