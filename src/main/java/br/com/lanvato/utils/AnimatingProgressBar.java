/*
 * Progress bar that eases both the primary and secondary progress from their current value to each
 * new target. Each uses its own reused ValueAnimator, whose update listener passes every frame's
 * value to the plain ProgressBar setter. With animation switched off, the setters pass straight to
 * ProgressBar. Leaving the window cancels any running animation.
 */
package br.com.lanvato.utils;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

@SuppressLint("NewApi")
public class AnimatingProgressBar extends ProgressBar {
	/**
	 * Created on the first animated call and reused after that. It stays null until then, which
	 * the detach and setter code check for.
	 */
	private ValueAnimator progressAnimator;
	private ValueAnimator secondaryProgressAnimator;
	private boolean animate = true;
	private static final Interpolator decelerateInterpolator = new AccelerateDecelerateInterpolator();

	public AnimatingProgressBar(Context context) {
		super(context);
	}

	public AnimatingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (progressAnimator != null) {
				progressAnimator.cancel();
			}
			if (secondaryProgressAnimator != null) {
				secondaryProgressAnimator.cancel();
			}
		}
	}

	/**
	 * Takes effect on the next setter call. An animation already running keeps going.
	 */
	public void setAnimate(boolean enabled) {
		animate = enabled;
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		if (!animate) {
			super.setProgress(progress);
			return;
		}

		// A new target cancels the running animation first, so the next one starts wherever the
		// bar stopped. For example, a move from 0 to 80 cut at 40 by a call for 20 then animates
		// from 40 to 20.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (progressAnimator != null) {
				progressAnimator.cancel();
			}

			if (progressAnimator == null) {
				progressAnimator = ValueAnimator.ofInt(getProgress(), progress);
				progressAnimator
						.setInterpolator(decelerateInterpolator);
				progressAnimator
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

							@Override
							public void onAnimationUpdate(
									ValueAnimator animation) {
								// Calls the superclass setter rather than this override, so an
								// animation frame does not start a new animation.
								AnimatingProgressBar.super
										.setProgress((Integer) animation
												.getAnimatedValue());
							}
						});
			} else {
				progressAnimator.setIntValues(getProgress(), progress);
			}

			progressAnimator.start();
		}
	}

	@Override
	public synchronized void setSecondaryProgress(int secondaryProgress) {
		if (!animate) {
			super.setSecondaryProgress(secondaryProgress);
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (secondaryProgressAnimator != null) {
				secondaryProgressAnimator.cancel();
			}
			if (secondaryProgressAnimator == null) {
				secondaryProgressAnimator = ValueAnimator.ofInt(getSecondaryProgress(),
						secondaryProgress);
				secondaryProgressAnimator
						.setInterpolator(decelerateInterpolator);
				secondaryProgressAnimator
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

							@Override
							public void onAnimationUpdate(
									ValueAnimator animation) {
								AnimatingProgressBar.super
										.setSecondaryProgress((Integer) animation
												.getAnimatedValue());
							}
						});
			} else {
				secondaryProgressAnimator.setIntValues(getSecondaryProgress(),
						secondaryProgress);
			}

			secondaryProgressAnimator.start();
		}
	}
}
