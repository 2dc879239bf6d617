/*
 * Binds the dialog_reajuste layout, whose root is a LinearLayout, and exposes its ten child views
 * as typed fields. These are a container for extra options, the descricao and valor texts, the
 * icone and ivChevron images, the layoutTransacao row, the opcoes label, a radio group with radio1
 * and a text view. inflate creates the layout and forwards it to bind, and bind may also be called
 * on a view already inflated. bind returns only when all ten ids are present; otherwise it throws
 * with the name of the first missing one. The binding holds references only and sets no text or
 * listeners.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class DialogReajusteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentMoreOptions;

  @NonNull
  public final AppCompatTextView descricao;

  @NonNull
  public final AppCompatImageView icone;

  @NonNull
  public final AppCompatImageView ivChevron;

  @NonNull
  public final LinearLayout layoutTransacao;

  @NonNull
  public final AppCompatTextView opcoes;

  @NonNull
  public final RadioButton radio1;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final AppCompatTextView text;

  @NonNull
  public final AppCompatTextView valor;

  /**
   * Private so instances only come out of bind, after every view has passed the null check.
   */
  private DialogReajusteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentMoreOptions, @NonNull AppCompatTextView descricao,
      @NonNull AppCompatImageView icone, @NonNull AppCompatImageView ivChevron,
      @NonNull LinearLayout layoutTransacao, @NonNull AppCompatTextView opcoes,
      @NonNull RadioButton radio1, @NonNull RadioGroup radioGroup, @NonNull AppCompatTextView text,
      @NonNull AppCompatTextView valor) {
    this.rootView = rootView;
    this.contentMoreOptions = contentMoreOptions;
    this.descricao = descricao;
    this.icone = icone;
    this.ivChevron = ivChevron;
    this.layoutTransacao = layoutTransacao;
    this.opcoes = opcoes;
    this.radio1 = radio1;
    this.radioGroup = radioGroup;
    this.text = text;
    this.valor = valor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReajusteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only supplies layout params; parent must be
    // non-null when attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_reajuste, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReajusteBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id so the failure path can name it.
    int id;
    missingId: {
      // The first absent id stops the search. With both opcoes and valor missing, only opcoes is
      // reported, since it is looked up earlier.
      id = R.id.contentMoreOptions;
      LinearLayout contentMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (contentMoreOptions == null) {
        break missingId;
      }

      id = R.id.descricao;
      AppCompatTextView descricao = ViewBindings.findChildViewById(rootView, id);
      if (descricao == null) {
        break missingId;
      }

      id = R.id.icone;
      AppCompatImageView icone = ViewBindings.findChildViewById(rootView, id);
      if (icone == null) {
        break missingId;
      }

      id = R.id.ivChevron;
      AppCompatImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.layoutTransacao;
      LinearLayout layoutTransacao = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransacao == null) {
        break missingId;
      }

      id = R.id.opcoes;
      AppCompatTextView opcoes = ViewBindings.findChildViewById(rootView, id);
      if (opcoes == null) {
        break missingId;
      }

      id = R.id.radio1;
      // radio1 is searched from the root, not from radioGroup, so it is found wherever it sits
      // under the root.
      RadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Written with the full package name, but this is the same R class as the import, so it
      // resolves to the same id.
      id = br.com.galdator.controller.R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.valor;
      AppCompatTextView valor = ViewBindings.findChildViewById(rootView, id);
      if (valor == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new DialogReajusteBinding((LinearLayout) rootView, contentMoreOptions, descricao, icone,
          ivChevron, layoutTransacao, opcoes, radio1, radioGroup, text, valor);
    }
    // getResourceName turns the failed int id into its package:id/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
