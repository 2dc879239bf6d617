/*
 * ScrollView that reports scroll direction to an optional CustomScrollViewListener from two
 * sources: every change of scroll offset and each finished touch gesture. One swipe can therefore
 * trigger several callbacks, possibly in both directions.
 */
package br.com.lanvato.wear.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private float mTouchPosition;
    private float mReleasePosition;
    private CustomScrollViewListener customScrollViewListener;


    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCustomScrollViewListener(CustomScrollViewListener customScrollViewListener) {
        this.customScrollViewListener = customScrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.e("SCROLL", "new  " + t + "  old  " + oldt);
        // A change of zero in the vertical offset counts as down.
        if (t >= oldt) {
            System.out.println("dwwn");
            if (customScrollViewListener != null) {
                customScrollViewListener.onScrollDown();
            }
        } else {
            System.out.println("upppp");
            if (customScrollViewListener != null) {
                customScrollViewListener.onScrollUp();
            }
        }
    }

    /**
     * Compares the finger's y at press and at release. A positive difference, meaning the finger
     * moved up, gives onScrollDown. Anything else, a plain tap included, gives onScrollUp.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchPosition = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mReleasePosition = ev.getY();
            if (mTouchPosition - mReleasePosition > 0) {
                if (customScrollViewListener != null) {
                    customScrollViewListener.onScrollDown();
                }
                System.out.println("dwwn");
            } else {
                if (customScrollViewListener != null) {
                    customScrollViewListener.onScrollUp();
                }
                System.out.println("upppp");
            }
        }
        // Passes the event on so normal scrolling still happens.
        return super.onTouchEvent(ev);
    }
}
