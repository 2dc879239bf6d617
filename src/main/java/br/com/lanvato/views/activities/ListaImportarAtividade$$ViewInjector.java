/*
 * Binds the six views that ListaImportarAtividade marks with @InjectView to their layout ids, and
 * clears them again. ButterKnife.inject(this) in the activity runs inject, and reset undoes it.
 */
package br.com.lanvato.views.activities;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class ListaImportarAtividade$$ViewInjector {

  /**
   * findRequiredView fails, naming the quoted field, when an id is missing from source. So once
   * this returns, every field is set.
   */
  public static void inject(ButterKnife.Finder finder, final ListaImportarAtividade target, Object source) {
    target.despesas = (ListView) finder.findRequiredView(source,
      R.id.despesas, "field 'despesas'");
    target.receitas = (ListView) finder.findRequiredView(source,
      R.id.receitas, "field 'receitas'");
    target.todasDespesas = (CheckBox) finder.findRequiredView(source,
      R.id.todasDespesas, "field 'todasDespesas'");
    target.todasReceitas = (CheckBox) finder.findRequiredView(source,
      R.id.todasReceitas, "field 'todasReceitas'");
    target.layoutDespesas = (RelativeLayout) finder.findRequiredView(source,
      R.id.layoutDespesas, "field 'layoutDespesas'");
    target.layoutReceitas = (RelativeLayout) finder.findRequiredView(source,
      R.id.layoutReceitas, "field 'layoutReceitas'");
  }

  /**
   * Nulls each bound field so the target no longer holds the views.
   */
  public static void reset(final ListaImportarAtividade target) {
    target.despesas = null;
    target.receitas = null;
    target.todasDespesas = null;
    target.todasReceitas = null;
    target.layoutDespesas = null;
    target.layoutReceitas = null;
  }
}
