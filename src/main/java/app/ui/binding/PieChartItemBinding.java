/*
 * Binds one row of a pie chart list: an icon plus description, detail, transaction description and
 * amount texts inside a ConstraintLayout root. inflate creates the row from its layout and
 * delegates to bind. bind resolves each child by id and throws, naming the first one that is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public final class PieChartItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;
  
  /**
   * Same object as the private root, cast once at the start of bind.
   */
  @NonNull
  public final ConstraintLayout container;
  
  @NonNull
  public final AppCompatTextView description;
  
  @NonNull
  public final MaterialTextView detail;
  
  @NonNull
  public final AppCompatImageView icon;
  
  @NonNull
  public final MaterialTextView transactionDescription;
  
  @NonNull
  public final AppCompatTextView amount;
  
  private PieChartItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container, @NonNull AppCompatTextView description, @NonNull MaterialTextView detail, @NonNull AppCompatImageView icon, @NonNull MaterialTextView transactionDescription, @NonNull AppCompatTextView amount) {
    this.root = rootView;
    this.container = container;
    this.description = description;
    this.detail = detail;
    this.icon = icon;
    this.transactionDescription = transactionDescription;
    this.amount = amount;
  }
  
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.root;
  }
  
  @NonNull
  public static PieChartItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the row still gets layout params from parent.
    // Attaching is done by addView only when requested, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.recycler_item_pie_chart_item, parent, false);
    if (attachToParent)
      parent.addView(root); 
    return bind(root);
  }
  
  @NonNull
  public static PieChartItemBinding bind(@NonNull View rootView) {
    ConstraintLayout container = (ConstraintLayout)rootView;
    // missingId tracks the id about to be searched, so the exception after the labeled block names
    // the first view not found. The order is description, detail, icon, transaction description,
    // amount.
    int missingId = R.id.descricao;
    missing: {
      AppCompatTextView description = ViewBindings.<AppCompatTextView>findChildViewById(rootView, R.id.descricao);
      if (description == null)
        break missing; 
      missingId = R.id.detalhe;
      MaterialTextView detail = ViewBindings.<MaterialTextView>findChildViewById(rootView, R.id.detalhe);
      if (detail == null)
        break missing; 
      missingId = R.id.icone;
      AppCompatImageView icon = ViewBindings.<AppCompatImageView>findChildViewById(rootView, R.id.icone);
      if (icon == null)
        break missing; 
      missingId = R.id.tvTransactionDescription;
      MaterialTextView transactionDescription = ViewBindings.<MaterialTextView>findChildViewById(rootView, R.id.tvTransactionDescription);
      if (transactionDescription == null)
        break missing; 
      missingId = R.id.valor;
      AppCompatTextView amount = ViewBindings.<AppCompatTextView>findChildViewById(rootView, R.id.valor);
      if (amount == null)
        break missing; 
      return new PieChartItemBinding((ConstraintLayout)rootView, container, description, detail, icon, transactionDescription, amount);
    }
    // Reached only through break missing; the id's resource name is built into the message.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
