/*
 * Binds the required list view with id list into ListaEstatisticasAtividade.mListView, failing
 * with a message naming the field if absent, and reset sets that field back to null.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaEstatisticasAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaEstatisticasAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
  }

  public static void reset(br.com.galdator.controller.ListaEstatisticasAtividade target) {
    target.mListView = null;
  }
}
