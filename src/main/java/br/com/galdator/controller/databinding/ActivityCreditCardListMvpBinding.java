package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout activity_credit_card_list_mvp: one field for each view with an id.
 */
public final class ActivityCreditCardListMvpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View headerCardInfo;

  @NonNull
  public final LinearLayout layoutMes;

  @NonNull
  public final MaterialTextView textViewDate;

  @NonNull
  public final MaterialButton infoButton;

  @NonNull
  public final MaterialTextView textViewCardName;

  @NonNull
  public final MaterialTextView textViewNextInvoiceValue;

  @NonNull
  public final MaterialTextView totalValue;

  @NonNull
  public final MaterialTextView limitValue;

  @NonNull
  public final View tabBar;

  @NonNull
  public final FragmentContainerView dateFilterFragment;

  @NonNull
  public final ExtendedFloatingActionButton viewCardSelect;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView previousButton;

  private ActivityCreditCardListMvpBinding(@NonNull LinearLayout rootView, @NonNull ViewPager viewPager, @NonNull TabLayout tabLayout, @NonNull View headerCardInfo, @NonNull LinearLayout layoutMes, @NonNull MaterialTextView textViewDate, @NonNull MaterialButton infoButton, @NonNull MaterialTextView textViewCardName, @NonNull MaterialTextView textViewNextInvoiceValue, @NonNull MaterialTextView totalValue, @NonNull MaterialTextView limitValue, @NonNull View tabBar, @NonNull FragmentContainerView dateFilterFragment, @NonNull ExtendedFloatingActionButton viewCardSelect, @NonNull ImageView nextButton, @NonNull ImageView previousButton) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
    this.headerCardInfo = headerCardInfo;
    this.layoutMes = layoutMes;
    this.textViewDate = textViewDate;
    this.infoButton = infoButton;
    this.textViewCardName = textViewCardName;
    this.textViewNextInvoiceValue = textViewNextInvoiceValue;
    this.totalValue = totalValue;
    this.limitValue = limitValue;
    this.tabBar = tabBar;
    this.dateFilterFragment = dateFilterFragment;
    this.viewCardSelect = viewCardSelect;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreditCardListMvpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreditCardListMvpBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_credit_card_list_mvp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreditCardListMvpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.headerCardInfo;
      View headerCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (headerCardInfo == null) {
        break missingId;
      }

      id = R.id.layoutMes;
      LinearLayout layoutMes = ViewBindings.findChildViewById(rootView, id);
      if (layoutMes == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      MaterialTextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.infoButton;
      MaterialButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.textViewCardName;
      MaterialTextView textViewCardName = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardName == null) {
        break missingId;
      }

      id = R.id.textViewNextInvoiceValue;
      MaterialTextView textViewNextInvoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewNextInvoiceValue == null) {
        break missingId;
      }

      id = R.id.totalValue;
      MaterialTextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      id = R.id.limitValue;
      MaterialTextView limitValue = ViewBindings.findChildViewById(rootView, id);
      if (limitValue == null) {
        break missingId;
      }

      id = R.id.tabBar;
      View tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.dateFilterFragment;
      FragmentContainerView dateFilterFragment = ViewBindings.findChildViewById(rootView, id);
      if (dateFilterFragment == null) {
        break missingId;
      }

      id = R.id.viewCardSelect;
      ExtendedFloatingActionButton viewCardSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewCardSelect == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      return new ActivityCreditCardListMvpBinding((LinearLayout) rootView, viewPager, tabLayout, headerCardInfo, layoutMes, textViewDate, infoButton, textViewCardName, textViewNextInvoiceValue, totalValue, limitValue, tabBar, dateFilterFragment, viewCardSelect, nextButton, previousButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
