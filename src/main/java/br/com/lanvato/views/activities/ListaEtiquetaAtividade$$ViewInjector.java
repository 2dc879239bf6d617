/*
 * Binds the list, the tag completion view, the title label and the tutorial label of
 * ListaEtiquetaAtividade to views found by ID, and sets them back to null in reset.
 */
package br.com.lanvato.views.activities;

import android.widget.ListView;
import android.widget.TextView;

import br.com.lanvato.widgets.EtiquetaCompletionView;

import butterknife.ButterKnife;

public class ListaEtiquetaAtividade$$ViewInjector
{
  /**
   * Every lookup is required, so a layout missing any of these IDs makes inject fail with the
   * field name in the message.
   */
  public static void inject(ButterKnife.Finder finder, ListaEtiquetaAtividade target, Object source)
  {
    target.mListView = ((ListView)finder.findRequiredView(source, br.com.galdator.controller.R.id.list, "field 'mListView'"));
    target.completionView = ((EtiquetaCompletionView)finder.findRequiredView(source, br.com.galdator.controller.R.id.searchView, "field 'completionView'"));
    target.tituloTag = ((TextView)finder.findRequiredView(source, br.com.galdator.controller.R.id.tituloTag, "field 'tituloTag'"));
    target.textTutorial = ((TextView)finder.findRequiredView(source, br.com.galdator.controller.R.id.textTutorial, "field 'textTutorial'"));
  }

  public static void reset(ListaEtiquetaAtividade target)
  {
    target.mListView = null;
    target.completionView = null;
    target.tituloTag = null;
    target.textTutorial = null;
  }
}
