/*
 * Gives typed access to the views of the header_despesas_cartao layout, whose root is a
 * LinearLayout. inflate builds the view tree, optionally adds it to a parent, and hands the root
 * to bind. bind looks up twenty-three child views by ID in a fixed order and builds the binding,
 * or throws naming the first ID it cannot find. Callers then read the public final fields
 * directly; these fields are set once in the private constructor and never reassigned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardInvoiceHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root view to LinearLayout, so the layout's root must be
   * one, or bind throws ClassCastException after its lookups.
   */
  private final LinearLayout root;

  public final Barrier topBarrier;

  public final Barrier bottomBarrier;

  public final MaterialButton invoiceButton;

  public final MaterialButton forceSyncButton;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies the lookup.
   */
  public final View headerDivider;

  public final Guideline guideline;

  public final AppCompatImageView flagImage;

  public final AppCompatImageView imageView10;

  public final AppCompatImageView imageView5;

  public final AppCompatImageView imageView7;

  public final AppCompatImageView imageView8;

  public final AppCompatImageView premiumImage;

  /**
   * A ConstraintLayout nested under the root. Views placed inside it can still be found by bind,
   * because findChildViewById searches the whole subtree of each child of the root.
   */
  public final ConstraintLayout invoiceSummaryLayout;

  public final AppCompatTextView paymentDateText;

  public final AppCompatTextView closingText;

  public final AppCompatTextView paymentLabelText;

  public final AppCompatTextView valueLabelText;

  public final AppCompatTextView cardStatusText;

  public final AppCompatTextView statusLabelText;

  public final AppCompatTextView cardTitleText;

  public final AppCompatTextView invoiceValueText;

  public final AppCompatTextView textFour;

  public final AppCompatTextView forceSyncQuantityText;

  /**
   * Stores the views exactly as given, with no null checks, and relies on bind to have rejected
   * any missing view before this runs.
   */
  private CardInvoiceHeaderBinding(LinearLayout root, Barrier topBarrier,
      Barrier bottomBarrier, MaterialButton invoiceButton,
      MaterialButton forceSyncButton, View headerDivider,
      Guideline guideline, AppCompatImageView flagImage,
      AppCompatImageView imageView10, AppCompatImageView imageView5,
      AppCompatImageView imageView7, AppCompatImageView imageView8,
      AppCompatImageView premiumImage, ConstraintLayout invoiceSummaryLayout,
      AppCompatTextView paymentDateText, AppCompatTextView closingText,
      AppCompatTextView paymentLabelText, AppCompatTextView valueLabelText,
      AppCompatTextView cardStatusText, AppCompatTextView statusLabelText,
      AppCompatTextView cardTitleText, AppCompatTextView invoiceValueText,
      AppCompatTextView textFour, AppCompatTextView forceSyncQuantityText) {
    this.root = root;
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.invoiceButton = invoiceButton;
    this.forceSyncButton = forceSyncButton;
    this.headerDivider = headerDivider;
    this.guideline = guideline;
    this.flagImage = flagImage;
    this.imageView10 = imageView10;
    this.imageView5 = imageView5;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.premiumImage = premiumImage;
    this.invoiceSummaryLayout = invoiceSummaryLayout;
    this.paymentDateText = paymentDateText;
    this.closingText = closingText;
    this.paymentLabelText = paymentLabelText;
    this.valueLabelText = valueLabelText;
    this.cardStatusText = cardStatusText;
    this.statusLabelText = statusLabelText;
    this.cardTitleText = cardTitleText;
    this.invoiceValueText = invoiceValueText;
    this.textFour = textFour;
    this.forceSyncQuantityText = forceSyncQuantityText;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The layout is inflated with attachToRoot false even when attachToParent is true. The inflater
   * can then use parent to build layout params, and the view is added by addView afterwards. If
   * attachToParent is true, parent must not be null, or addView throws NullPointerException.
   */
  public static CardInvoiceHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_despesas_cartao, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so if bind throws, the new root stays in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardInvoiceHeaderBinding bind(View rootView) {
    // Looks up every child view in turn; the first one missing is reported by its resource name.
    int id;
    // Each lookup sets id before searching, so when a break lands on the throw, id names the view
    // that was not found.
    missingId: {
      id = R.id.barrier7;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.barrier8;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.btnActionInvoice;
      // findChildViewById is generic and unchecked, so the type is checked only at this
      // assignment. If the view with this ID is not a MaterialButton, a ClassCastException is
      // thrown here, not the missing-view error.
      MaterialButton invoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (invoiceButton == null) {
        break missingId;
      }

      id = R.id.btnForceSync;
      MaterialButton forceSyncButton = ViewBindings.findChildViewById(rootView, id);
      if (forceSyncButton == null) {
        break missingId;
      }

      id = R.id.dividerHeader;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      // Uses the same R class as the other lookups, written fully qualified; it is resolved
      // exactly like the rest.
      id = br.com.galdator.controller.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageBandeira;
      AppCompatImageView flagImage = ViewBindings.findChildViewById(rootView, id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.imageView10;
      AppCompatImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      AppCompatImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      AppCompatImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      AppCompatImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imgPremium;
      AppCompatImageView premiumImage = ViewBindings.findChildViewById(rootView, id);
      if (premiumImage == null) {
        break missingId;
      }

      id = R.id.layout_invoice_summary;
      ConstraintLayout invoiceSummaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceSummaryLayout == null) {
        break missingId;
      }

      id = R.id.textDataPagamento;
      AppCompatTextView paymentDateText = ViewBindings.findChildViewById(rootView, id);
      if (paymentDateText == null) {
        break missingId;
      }

      id = R.id.textFechamento;
      AppCompatTextView closingText = ViewBindings.findChildViewById(rootView, id);
      if (closingText == null) {
        break missingId;
      }

      id = R.id.textLegendaPagamento;
      AppCompatTextView paymentLabelText = ViewBindings.findChildViewById(rootView, id);
      if (paymentLabelText == null) {
        break missingId;
      }

      id = R.id.textLegendaValor;
      AppCompatTextView valueLabelText = ViewBindings.findChildViewById(rootView, id);
      if (valueLabelText == null) {
        break missingId;
      }

      id = R.id.textStatusCartao;
      AppCompatTextView cardStatusText = ViewBindings.findChildViewById(rootView, id);
      if (cardStatusText == null) {
        break missingId;
      }

      id = R.id.textStatusLegenda;
      AppCompatTextView statusLabelText = ViewBindings.findChildViewById(rootView, id);
      if (statusLabelText == null) {
        break missingId;
      }

      id = R.id.textTituloCartao;
      AppCompatTextView cardTitleText = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleText == null) {
        break missingId;
      }

      id = R.id.textValorFatura;
      AppCompatTextView invoiceValueText = ViewBindings.findChildViewById(rootView, id);
      if (invoiceValueText == null) {
        break missingId;
      }

      id = R.id.textView4;
      AppCompatTextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.tvForceSyncQuantity;
      AppCompatTextView forceSyncQuantityText = ViewBindings.findChildViewById(rootView, id);
      if (forceSyncQuantityText == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Ten parameters are
      // AppCompatTextView and six are AppCompatImageView, so swapping two neighbours of the same
      // type still compiles but wires the wrong views.
      return new CardInvoiceHeaderBinding((LinearLayout) rootView, topBarrier, bottomBarrier,
          invoiceButton, forceSyncButton, headerDivider, guideline, flagImage, imageView10,
          imageView5, imageView7, imageView8, premiumImage, invoiceSummaryLayout, paymentDateText,
          closingText, paymentLabelText, valueLabelText, cardStatusText, statusLabelText,
          cardTitleText, invoiceValueText, textFour, forceSyncQuantityText);
    }
    // Example: if btnForceSync is absent, the first three lookups succeed, id is left as
    // R.id.btnForceSync, and the message ends in id/btnForceSync. Later views are never looked up,
    // even if they are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
