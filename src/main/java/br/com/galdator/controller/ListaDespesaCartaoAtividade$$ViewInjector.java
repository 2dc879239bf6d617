/*
 * Binds the activity's annotated view fields. inject looks up each required view by its resource
 * id in the given source and casts it to the field's type, and reset sets the same seven fields
 * back to null. inject must run before any code touches those fields. With ButterKnife's required
 * lookup, a missing id fails right away instead of leaving a null.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaDespesaCartaoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaDespesaCartaoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textVencimento, "field 'textVencimento'");
    target.textVencimento = (TextView) view;
    view = finder.findRequiredView(source, R.id.textFaturaAberta, "field 'textFaturaAberta'");
    target.textFaturaAberta = (TextView) view;
    view = finder.findRequiredView(source, R.id.textFaturaFechada, "field 'textFaturaFechada'");
    target.textFaturaFechada = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutTab, "field 'layoutTab'");
    target.layoutTab = (LinearLayout) view;
    // The layout id listaTipoDespesa fills the field listaDespesas. The quoted name is only the
    // text used in the lookup failure message.
    view = finder.findRequiredView(source, R.id.listaTipoDespesa, "field 'listaDespesas'");
    target.listaDespesas = (ObservableListView) view;
    view = finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
    target.semDados = (TextView) view;
  }

  public static void reset(br.com.galdator.controller.ListaDespesaCartaoAtividade target) {
    target.textVencimento = null;
    target.textFaturaAberta = null;
    target.textFaturaFechada = null;
    target.layoutTab = null;
    target.listaDespesas = null;
    target.layoutTotal = null;
    target.semDados = null;
  }
}
