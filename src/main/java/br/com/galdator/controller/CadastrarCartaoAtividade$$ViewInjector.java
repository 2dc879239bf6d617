/*
 * Binds the six annotated view fields of CadastrarCartaoAtividade to views found in a source by
 * id, and clears them again. inject looks up each required view through the finder and casts it to
 * the field's widget type; reset sets every one of those fields back to null so the target no
 * longer holds the views.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;

public class CadastrarCartaoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CadastrarCartaoAtividade target, Object source) {
    View view;
    // The description string names the field, so the error ButterKnife raises when a required id
    // is absent says which field could not be bound.
    view = finder.findRequiredView(source, R.id.nomeCartao, "field 'nomeCartaoView'");
    target.nomeCartaoView = (NoEmptyEditText) view;
    view = finder.findRequiredView(source, R.id.limite, "field 'limiteView'");
    target.limiteView = (NoEmptyEditText) view;
    view = finder.findRequiredView(source, R.id.textFechamento, "field 'textFechamento'");
    target.textFechamento = (TextView) view;
    view = finder.findRequiredView(source, R.id.textPagamento, "field 'textPagamento'");
    target.textPagamento = (TextView) view;
    view = finder.findRequiredView(source, R.id.checkCapital, "field 'checkCapital'");
    target.checkCapital = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.spinnerCapital, "field 'spinnerCapital'");
    target.spinnerCapital = (Spinner) view;
  }

  public static void reset(CadastrarCartaoAtividade target) {
    target.nomeCartaoView = null;
    target.limiteView = null;
    target.textFechamento = null;
    target.textPagamento = null;
    target.checkCapital = null;
    target.spinnerCapital = null;
  }
}
