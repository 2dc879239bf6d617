/*
 * Binds one statement list row: a description, an icon, a type image and a value text inside a
 * LinearLayout root. inflate builds the row from its layout, optionally attaches it, and passes it
 * to bind. bind fails with the first missing view id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public final class StatementItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;
  
  @NonNull
  public final MaterialTextView description;
  
  @NonNull
  public final AppCompatImageView icone;
  
  @NonNull
  public final AppCompatImageView tipo;
  
  @NonNull
  public final MaterialTextView valor;
  
  /**
   * Parameters are stored in the fields icone, tipo and valor in that order.
   */
  private StatementItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView description, @NonNull AppCompatImageView icon, @NonNull AppCompatImageView type, @NonNull MaterialTextView value) {
    this.root = rootView;
    this.description = description;
    this.icone = icon;
    this.tipo = type;
    this.valor = value;
  }
  
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.root;
  }
  
  @NonNull
  public static StatementItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here; passing true for attachToParent requires a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.recycler_item_extrato, parent, false);
    if (attachToParent)
      parent.addView(root); 
    return bind(root);
  }
  
  @NonNull
  public static StatementItemBinding bind(@NonNull View rootView) {
    // Lookups run in the order description, icon, type, value. Each first records its id, so the
    // thrown message names the first view that is absent.
    int missingId = R.id.descricao;
    missing: {
      MaterialTextView description = ViewBindings.<MaterialTextView>findChildViewById(rootView, R.id.descricao);
      if (description == null)
        break missing; 
      missingId = R.id.icone;
      AppCompatImageView icon = ViewBindings.<AppCompatImageView>findChildViewById(rootView, R.id.icone);
      if (icon == null)
        break missing; 
      missingId = R.id.tipo;
      AppCompatImageView type = ViewBindings.<AppCompatImageView>findChildViewById(rootView, R.id.tipo);
      if (type == null)
        break missing; 
      missingId = R.id.valor;
      MaterialTextView value = ViewBindings.<MaterialTextView>findChildViewById(rootView, R.id.valor);
      if (value == null)
        break missing; 
      // The root is cast only after every lookup succeeds, so a missing child is reported before a
      // wrong root type would be.
      return new StatementItemBinding((LinearLayout)rootView, description, icon, type, value);
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
