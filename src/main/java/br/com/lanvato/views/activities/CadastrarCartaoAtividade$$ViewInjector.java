/*
 * Binds the six annotated view fields of the card registration screen to views found in its
 * layout, and clears them again. inject casts each looked-up view to its field's type. reset sets
 * the same six fields back to null, so the screen must call inject before it touches any of them.
 */
package br.com.lanvato.views.activities;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class CadastrarCartaoAtividade$$ViewInjector {
  /**
   * Each lookup is required: ButterKnife fails with the given field description when the id has no
   * view, rather than leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.CadastrarCartaoAtividade target, Object source) {
    target.nomeCartaoView = ((br.com.lanvato.widgets.NoEmptyEditText) finder.findRequiredView(source, R.id.nomeCartao, "field 'nomeCartaoView'"));
    target.limiteView = ((br.com.lanvato.widgets.NoEmptyEditText) finder.findRequiredView(source, R.id.limite, "field 'limiteView'"));
    target.textFechamento = ((android.widget.TextView) finder.findRequiredView(source, R.id.textFechamento, "field 'textFechamento'"));
    target.textPagamento = ((android.widget.TextView) finder.findRequiredView(source, R.id.textPagamento, "field 'textPagamento'"));
    target.spinnerCapital = ((android.widget.Spinner) finder.findRequiredView(source, R.id.spinnerCapital, "field 'spinnerCapital'"));
    target.textContaAssociada = ((android.widget.TextView) finder.findRequiredView(source, R.id.textContaAssociada, "field 'textContaAssociada'"));
  }

  public static void reset(br.com.lanvato.views.activities.CadastrarCartaoAtividade target) {
    target.nomeCartaoView = null;
    target.limiteView = null;
    target.textFechamento = null;
    target.textPagamento = null;
    target.spinnerCapital = null;
    target.textContaAssociada = null;
  }
}
