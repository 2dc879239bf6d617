/*
 * Binds four views of the tag-picking screen to fields of ListaEtiquetaAtividade by resource id
 * and casts each one to its field's type; reset clears the same fields.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.brivirix.widget.EtiquetaCompletionView;

import butterknife.ButterKnife;

public class ListaEtiquetaAtividade$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, whose description string names the
   * target field. The cast on the following line fixes each view's expected widget type.
   */
  public static void inject(ButterKnife.Finder finder, final ListaEtiquetaAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.searchView, "field 'completionView'");
    target.completionView = (EtiquetaCompletionView) view;
    view = finder.findRequiredView(source, R.id.tituloTag, "field 'tituloTag'");
    target.tituloTag = (TextView) view;
    view = finder.findRequiredView(source, R.id.textTutorial, "field 'textTutorial'");
    target.textTutorial = (TextView) view;
  }

  /**
   * Sets all four injected references back to null, so the activity stops holding views it
   * received in inject.
   */
  public static void reset(ListaEtiquetaAtividade target) {
    target.mListView = null;
    target.completionView = null;
    target.tituloTag = null;
    target.textTutorial = null;
  }
}
