/*
 * Abstract data binding for the fragment_integrator_credit_card layout. It extends ViewDataBinding
 * instead of implementing ViewBinding, and a concrete subclass must implement setModel. bind and
 * bindWithObject both end in ViewDataBinding.bind, which returns the binding instance for the
 * given root view. That result is cast to this type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;

import integrator.IntegratorCreditCardViewModel;

public abstract class IntegratorCreditCardBinding extends ViewDataBinding {
  public final Chip chip;

  public final LinearLayout topLayout;

  public final LinearLayout bottomLayout;

  public final AppCompatImageView iconImage;

  public final AppCompatTextView titleText;

  public final MaterialTextView summaryText;

  public final MaterialTextView amountText;

  public final MaterialTextView dueDateText;

  public final MaterialTextView closingDateText;

  public final MaterialTextView statusText;

  public final MaterialTextView footerText;

  /**
   * Protected so that a concrete subclass can store and read it. Nothing shown here assigns it, so
   * it stays null unless a subclass sets it.
   */
  protected IntegratorCreditCardViewModel model;

  /**
   * _bindingComponent, _root and _localFieldCount go to ViewDataBinding unchanged. The view
   * references are stored as given, with no null checks at this level.
   */
  protected IntegratorCreditCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Chip chip, LinearLayout topLayout, LinearLayout bottomLayout, AppCompatImageView iconImage,
      AppCompatTextView titleText, MaterialTextView summaryText, MaterialTextView amountText,
      MaterialTextView dueDateText, MaterialTextView closingDateText, MaterialTextView statusText,
      MaterialTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chip = chip;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.summaryText = summaryText;
    this.amountText = amountText;
    this.dueDateText = dueDateText;
    this.closingDateText = closingDateText;
    this.statusText = statusText;
    this.footerText = footerText;
  }

  public abstract void setModel(IntegratorCreditCardViewModel model);

  public static IntegratorCreditCardBinding bind(View view) {
    // getDefaultComponent returns whatever default component was set for the app, which can be
    // null if none was set.
    return bindWithObject(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IntegratorCreditCardBinding bindWithObject(View view, Object bindingComponent) {
    // The cast throws ClassCastException if the binding returned for this layout is of another
    // class. bind passes DataBindingUtil.getDefaultComponent() as the component, so both entry points go through this call.
    return (IntegratorCreditCardBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_integrator_credit_card);
  }
}
