/*
 * Binds a credit card list row. inflate creates the row from
 * R.layout.recycler_item_credit_card_graph, and bind collects its six child views, five texts and
 * the icone image, into one object. bind treats the root as the row container and requires every
 * child, so a layout lacking any of them cannot be bound.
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

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CreditCardItemBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ConstraintLayout container;

@NonNull
public final AppCompatTextView descricao;

@NonNull
public final MaterialTextView detalhe;

@NonNull
public final AppCompatImageView icone;

@NonNull
public final MaterialTextView tvTransactionDescription;

@NonNull
public final AppCompatTextView tvTransactionInitials;

@NonNull
public final AppCompatTextView valor;

/**
 * The constructor is private, so bind is the only way to build an instance, and it passes the root
 * for both rootView and container.
 */
private CreditCardItemBinding(@NonNull final ConstraintLayout rootView,
    @NonNull final ConstraintLayout container, @NonNull final AppCompatTextView descricao,
    @NonNull final MaterialTextView detalhe, @NonNull final AppCompatImageView icone,
    @NonNull final MaterialTextView tvTransactionDescription,
    @NonNull final AppCompatTextView tvTransactionInitials,
    @NonNull final AppCompatTextView valor) {
  this.rootView = rootView;
  this.container = container;
  this.descricao = descricao;
  this.detalhe = detalhe;
  this.icone = icone;
  this.tvTransactionDescription = tvTransactionDescription;
  this.tvTransactionInitials = tvTransactionInitials;
  this.valor = valor;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static CreditCardItemBinding inflate(@NonNull final LayoutInflater inflater,
    @Nullable final ViewGroup parent, final boolean attachToParent) {
  // The parent, when given, is used only to resolve layout params during inflation. The row is
  // attached by the addView below when attachToParent is true, which requires a non-null parent.
  final View root = inflater.inflate(R.layout.recycler_item_credit_card_graph, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return CreditCardItemBinding.bind(root);
}

@NonNull
public static CreditCardItemBinding bind(@NonNull final View rootView) {
  // id is updated before each lookup so the code after the labeled block can name the first view
  // not found. For example, R.id.icone is reported when the image is absent but descricao and
  // detalhe were found.
  int id;
  missingId:
  {
    // A root that is not a ConstraintLayout fails this cast with ClassCastException before any
    // child is looked up.
    final ConstraintLayout container = (ConstraintLayout) rootView;

    id = R.id.descricao;
    final AppCompatTextView descricao = ViewBindings.findChildViewById(rootView, id);
    if (descricao == null) {
      break missingId;
    }

    id = R.id.detalhe;
    final MaterialTextView detalhe = ViewBindings.findChildViewById(rootView, id);
    if (detalhe == null) {
      break missingId;
    }

    id = R.id.icone;
    final AppCompatImageView icone = ViewBindings.findChildViewById(rootView, id);
    if (icone == null) {
      break missingId;
    }

    id = R.id.tvTransactionDescription;
    final MaterialTextView tvTransactionDescription = ViewBindings.findChildViewById(rootView, id);
    if (tvTransactionDescription == null) {
      break missingId;
    }

    id = R.id.tvTransactionInitials;
    final AppCompatTextView tvTransactionInitials = ViewBindings.findChildViewById(rootView, id);
    if (tvTransactionInitials == null) {
      break missingId;
    }

    id = R.id.valor;
    final AppCompatTextView valor = ViewBindings.findChildViewById(rootView, id);
    if (valor == null) {
      break missingId;
    }

    // The same root object fills both rootView and container, so getRoot() and the container field
    // always refer to one view.
    return new CreditCardItemBinding(container, container, descricao, detalhe, icone,
        tvTransactionDescription, tvTransactionInitials, valor);
  }
  final String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
