/*
 * Binds an investment card section whose root is a LinearLayout, exposing a loading card, an
 * empty-state card, the main card, a total row, two labels, a RecyclerView, a total text and a
 * divider. inflate builds the layout from its resource and passes the result to bind, and bind can
 * also be used on a view inflated elsewhere. Two of the children are included layouts, and each is
 * wrapped in its own nested binding: ProgressCardBinding for cardLoading and
 * EmptyInvestmentBinding for contentCardEmpty. bind checks nine ids in turn and throws on the
 * first absent one, so a returned instance holds every view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

public final class ContentCardInvestmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressCardBinding cardLoading;

  /**
   * Bound from the view with id contentCardEmpty; the field name and the layout id differ.
   */
  @NonNull
  public final EmptyInvestmentBinding cardEmpty;

  /**
   * Bound from the view with id contentCardInvestment; the field name and the layout id differ.
   */
  @NonNull
  public final MaterialCardView contentCard;

  @NonNull
  public final LinearLayout contentTotal;

  @NonNull
  public final AppCompatTextView labelInvestiment;

  @NonNull
  public final AppCompatTextView labelInvestimentTotal;

  @NonNull
  public final RecyclerView rvInvestiments;

  @NonNull
  public final AppCompatTextView tvInvestimentTotal;

  @NonNull
  public final View viewDivider;

  private ContentCardInvestmentBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressCardBinding cardLoading, @NonNull EmptyInvestmentBinding cardEmpty,
      @NonNull MaterialCardView contentCard, @NonNull LinearLayout contentTotal,
      @NonNull AppCompatTextView labelInvestiment, @NonNull AppCompatTextView labelInvestimentTotal,
      @NonNull RecyclerView rvInvestiments, @NonNull AppCompatTextView tvInvestimentTotal,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.cardLoading = cardLoading;
    this.cardEmpty = cardEmpty;
    this.contentCard = contentCard;
    this.contentTotal = contentTotal;
    this.labelInvestiment = labelInvestiment;
    this.labelInvestimentTotal = labelInvestimentTotal;
    this.rvInvestiments = rvInvestiments;
    this.tvInvestimentTotal = tvInvestimentTotal;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCardInvestmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params without adding
    // the view. addView below attaches it, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.content_card_investment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCardInvestmentBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that could not be found.
    int id;
    missingId: {
      id = R.id.cardLoading;
      View cardLoading = ViewBindings.findChildViewById(rootView, id);
      if (cardLoading == null) {
        break missingId;
      }
      // Built as soon as the loading view is found and before the later lookups, so this nested
      // bind runs even if a later id is missing.
      ProgressCardBinding binding_cardLoading = ProgressCardBinding.bind(cardLoading);

      // Looks up contentCardEmpty although the field is named cardEmpty; a change to the layout id
      // must be matched here.
      id = R.id.contentCardEmpty;
      View cardEmpty = ViewBindings.findChildViewById(rootView, id);
      if (cardEmpty == null) {
        break missingId;
      }
      EmptyInvestmentBinding binding_cardEmpty = EmptyInvestmentBinding.bind(cardEmpty);

      id = R.id.contentCardInvestment;
      MaterialCardView contentCard = ViewBindings.findChildViewById(rootView, id);
      if (contentCard == null) {
        break missingId;
      }

      id = R.id.contentTotal;
      LinearLayout contentTotal = ViewBindings.findChildViewById(rootView, id);
      if (contentTotal == null) {
        break missingId;
      }

      id = R.id.labelInvestiment;
      AppCompatTextView labelInvestiment = ViewBindings.findChildViewById(rootView, id);
      if (labelInvestiment == null) {
        break missingId;
      }

      id = R.id.labelInvestimentTotal;
      AppCompatTextView labelInvestimentTotal = ViewBindings.findChildViewById(rootView, id);
      if (labelInvestimentTotal == null) {
        break missingId;
      }

      id = R.id.rvInvestiments;
      RecyclerView rvInvestiments = ViewBindings.findChildViewById(rootView, id);
      if (rvInvestiments == null) {
        break missingId;
      }

      id = R.id.tvInvestimentTotal;
      AppCompatTextView tvInvestimentTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInvestimentTotal == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // Typed as plain View, so any view class carrying this id in the layout is accepted.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of another type throws ClassCastException here.
      return new ContentCardInvestmentBinding((LinearLayout) rootView, binding_cardLoading,
          binding_cardEmpty, contentCard, contentTotal, labelInvestiment, labelInvestimentTotal,
          rvInvestiments, tvInvestimentTotal, viewDivider);
    }
    // Builds a message of "Missing required view with ID: " plus the package:id/name of the lookup
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
