/*
 * A ScrollView whose height never goes past maxHeight pixels. The cap comes from the
 * MaxHeightScrollView styleable, or else defaults to 250 dp. onMeasure swaps the parent's height
 * spec for an AT_MOST spec of that cap.
 */
package br.com.lanvato.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.util2.AppUtils;
import br.com.galdator.controller.R;

public class MaxHeightScrollView extends ScrollView {

	private int maxHeight;
	/**
	 * This value is in dp and is turned into pixels with AppUtils.dpToPx wherever it is used.
	 */
	private final int defaultMaxHeight = 250;

	public MaxHeightScrollView(Context context) {
		super(context);
		this.maxHeight = AppUtils.dpToPx(context, defaultMaxHeight);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In edit mode, or when attrs is null, readAttributes sets nothing and maxHeight keeps its
		// field value of 0.
		if (!this.isInEditMode()) {
			this.readAttributes(context, attrs);
		}
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			this.readAttributes(context, attrs);
		}
	}

	@TargetApi(21)
	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		if (!this.isInEditMode()) {
			this.readAttributes(context, attrs);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
			R.styleable.MaxHeightScrollView);
			// Index 0 is the styleable's first attribute; when it is absent, 250 dp converted to
			// pixels is used.
			this.maxHeight = a.getDimensionPixelSize(0, AppUtils.dpToPx(context,defaultMaxHeight));
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		    // The parent's height spec is dropped entirely: with maxHeight at 500 px the view may
		    // take up to 500 even if the parent offered an exact 300 or at most 800.
		    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
	}
}
