/*
 * Holds direct references to the views of a connection screen whose root is a NestedScrollView.
 * bind looks up two buttons, a ConstraintLayout, a label, a page indicator and a ViewPager2 by id,
 * and passes them to the private constructor. The lookups run one after another and stop at the
 * first absent view, which is reported as a NullPointerException carrying that view's resource
 * name. There is no inflate method, so the caller inflates the layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import me.relex.circleindicator.CircleIndicator3;

/**
 * ConnectingBinding - ViewBinding para layout de conexão.
 */
public final class ConnectingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton buttonNegative;

  @NonNull
  public final MaterialButton buttonPositive;

  @NonNull
  public final ConstraintLayout constraintLayoutRoot;

  @NonNull
  public final MaterialTextView labelConnecting;

  @NonNull
  public final CircleIndicator3 viewIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so that instances come only from bind, which makes sure every field is non-null.
   */
  private ConnectingBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton buttonNegative, @NonNull MaterialButton buttonPositive,
      @NonNull ConstraintLayout constraintLayoutRoot, @NonNull MaterialTextView labelConnecting,
      @NonNull CircleIndicator3 viewIndicator, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.constraintLayoutRoot = constraintLayoutRoot;
    this.labelConnecting = labelConnecting;
    this.viewIndicator = viewIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectingBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that the failure path below can report exactly which
    // lookup failed.
    int id;
    missingId: {
      id = R.id.button_negative;
      MaterialButton buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.button_positive;
      MaterialButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.constraintLayoutRoot;
      ConstraintLayout constraintLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutRoot == null) {
        break missingId;
      }

      id = R.id.labelConnecting;
      MaterialTextView labelConnecting = ViewBindings.findChildViewById(rootView, id);
      if (labelConnecting == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      CircleIndicator3 viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // Lookups search the root's descendants, so these views may sit at any depth under the
      // scroll view, for example inside constraintLayoutRoot.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting the root itself assumes the layout's top-level view is a NestedScrollView.
      return new ConnectingBinding((NestedScrollView) rootView, buttonNegative, buttonPositive,
          constraintLayoutRoot, labelConnecting, viewIndicator, viewPager);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
