/*
 * Binds the activity's form widgets by resource id. inject finds each of seven required views in
 * the source, casts it and stores it in the matching field of the target. reset sets the same
 * seven fields back to null.
 */
package br.com.lanvato.views.activities;

import android.view.View;

import br.com.galdator.controller.R;

public class DespesaFixaCartaoAtividade$$ViewInjector {
  /**
   * Each lookup passes a text naming the target field, which ButterKnife's finder puts in the
   * error it raises when a required view is missing. The casts assume the layout's view types
   * match the field types.
   */
  public static void inject(butterknife.ButterKnife.Finder finder, final br.com.lanvato.views.activities.DespesaFixaCartaoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tipoDespesa, "field 'tipoDespesaSpinner'");
    target.tipoDespesaSpinner = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.deCartao, "field 'cartaoSpinner'");
    target.cartaoSpinner = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
    target.descricao = (br.com.lanvato.widgets.NoEmptyEditText) view;
    view = finder.findRequiredView(source, R.id.valor, "field 'valor'");
    target.valor = (br.com.lanvato.widgets.NoEmptyEditText) view;
    view = finder.findRequiredView(source, R.id.diaDespesa, "field 'diaDespesa'");
    target.diaDespesa = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
    target.layoutPrincipal = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.scrollView = (android.widget.ScrollView) view;
  }

  /**
   * Drops the target's references to every view bound by inject.
   */
  public static void reset(br.com.lanvato.views.activities.DespesaFixaCartaoAtividade target) {
    target.tipoDespesaSpinner = null;
    target.cartaoSpinner = null;
    target.descricao = null;
    target.valor = null;
    target.diaDespesa = null;
    target.layoutPrincipal = null;
    target.scrollView = null;
  }
}
