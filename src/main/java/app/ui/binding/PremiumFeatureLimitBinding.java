/*
 * Declares the fifteen typed view fields and the view-model slot of a data-binding class for a
 * premium-feature-limit screen, leaving setViewModel to a concrete subclass. Its constructor
 * forwards the binding component, the root and the local field count to ViewDataBinding and stores
 * each view reference once. Both static bind methods go through ViewDataBinding.bind with the
 * activity_premium_feature_limit layout id and cast the result to this type.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import app.premium.PremiumFeatureLimitViewModel;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class PremiumFeatureLimitBinding extends ViewDataBinding {
  public final AppBarLayout appBarLayout;

  public final MaterialTextView discountText;

  /**
   * A constraint Group applies its visibility to every view the layout lists as its member, so
   * toggling this field shows or hides those views together.
   */
  public final Group groupDiscountBadge;

  public final AppCompatImageView imageLogo;

  public final AppCompatImageView icDiscount;

  public final AppCompatImageView imageCoupon;

  public final MaterialTextView labelTermsRecurringSubscription;

  public final NestedScrollView nestedScroll;

  public final LanvatoProgressView progressBar;

  public final MaterialButton actionButton;

  public final MaterialTextView textHowToUse;

  public final MaterialTextView textCoupon;

  public final MaterialTextView textCouponValidity;

  public final MaterialToolbar toolbar;

  public final AppCompatImageView closeIcon;

  /**
   * Stays null until a concrete setViewModel stores a model in it.
   */
  protected PremiumFeatureLimitViewModel mViewModel;

  /**
   * Several parameters share the MaterialTextView or AppCompatImageView type, so a swapped
   * argument still compiles but stores the wrong view in a field.
   */
  protected PremiumFeatureLimitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, MaterialTextView discountText, Group groupDiscountBadge,
      AppCompatImageView imageLogo, AppCompatImageView icDiscount,
      AppCompatImageView imageCoupon, MaterialTextView labelTermsRecurringSubscription, NestedScrollView nestedScroll,
      LanvatoProgressView progressBar, MaterialButton actionButton, MaterialTextView textHowToUse,
      MaterialTextView textCoupon, MaterialTextView textCouponValidity, MaterialToolbar toolbar,
      AppCompatImageView closeIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.discountText = discountText;
    this.groupDiscountBadge = groupDiscountBadge;
    this.imageLogo = imageLogo;
    this.icDiscount = icDiscount;
    this.imageCoupon = imageCoupon;
    this.labelTermsRecurringSubscription = labelTermsRecurringSubscription;
    this.nestedScroll = nestedScroll;
    this.progressBar = progressBar;
    this.actionButton = actionButton;
    this.textHowToUse = textHowToUse;
    this.textCoupon = textCoupon;
    this.textCouponValidity = textCouponValidity;
    this.toolbar = toolbar;
    this.closeIcon = closeIcon;
  }

  public abstract void setViewModel(PremiumFeatureLimitViewModel viewModel);

  @Deprecated
  public static PremiumFeatureLimitBinding bindDeprecated(View root, Object component) {
    // The layout id decides which binding the runtime creates, and the cast assumes it is this
    // type or a subclass of it.
    return (PremiumFeatureLimitBinding) ViewDataBinding.bind(component, root,
        R.layout.activity_premium_feature_limit);
  }

  /**
   * Uses the component from DataBindingUtil.getDefaultComponent() and otherwise behaves exactly like bindDeprecated.
   */
  public static PremiumFeatureLimitBinding bind(View root) {
    return bindDeprecated(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
