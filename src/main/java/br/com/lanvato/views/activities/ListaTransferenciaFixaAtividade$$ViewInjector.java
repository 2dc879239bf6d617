/*
 * Binds the three views of ListaTransferenciaFixaAtividade by resource id onto its fields, and
 * reset nulls them again. findRequiredView fails with the quoted field description when a view is
 * absent from the source.
 */
package br.com.lanvato.views.activities;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaTransferenciaFixaAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ListaTransferenciaFixaAtividade target, Object source) {
    target.mListView = (ObservableListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mNovaDespesa = (FloatingActionButton) finder.findRequiredView(source, R.id.nova_despesa, "field 'mNovaDespesa'");
    target.semDados = finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
  }

  public static void reset(ListaTransferenciaFixaAtividade target) {
    target.mListView = null;
    target.mNovaDespesa = null;
    target.semDados = null;
  }
}
