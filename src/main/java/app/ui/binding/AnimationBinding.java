/*
 * Wraps a layout whose root is a CoordinatorLayout holding one LottieAnimationView. bind finds
 * that child by id under the given root view and returns a binding holding both. If the child is
 * absent, it throws a NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.galdator.controller.R;

import com.airbnb.lottie.LottieAnimationView;

public final class AnimationBinding implements androidx.viewbinding.ViewBinding {
  private final CoordinatorLayout rootLayout;

  public final LottieAnimationView animationView;

  private AnimationBinding(CoordinatorLayout rootLayout,
      LottieAnimationView animationView) {
    this.rootLayout = rootLayout;
    this.animationView = animationView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  /**
   * rootView is cast to CoordinatorLayout only after the child is found, so a root of another type
   * fails with ClassCastException rather than with the missing-view error.
   */
  public static AnimationBinding bind(View rootView) {
    // Leaves the block with the id of the view that is missing.
    int id;
    missingId: {
      id = R.id.lottieView;
      LottieAnimationView animationView = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      return new AnimationBinding((CoordinatorLayout) rootView, animationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
