/*
 * Binds the four annotated view fields of ListaDespesasFixasCartaoAtividade to views found by ID
 * in a source, and clears them again. inject must run before the activity touches any of those
 * fields, and reset sets all four back to null.
 */
package br.com.lanvato.views.activities;

import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaDespesasFixasCartaoAtividade$$ViewInjector
{
  /**
   * Each lookup is required, so an ID missing from the source makes the ButterKnife finder fail
   * with the field name in its message.
   */
  public static void inject(ButterKnife.Finder finder, ListaDespesasFixasCartaoAtividade target, Object source)
  {
    target.mListView = ((ObservableListView)finder.findRequiredView(source, br.com.galdator.controller.R.id.list, "field 'mListView'"));
    target.mNovaDespesa = ((FloatingActionButton)finder.findRequiredView(source, br.com.galdator.controller.R.id.nova_despesa, "field 'mNovaDespesa'"));
    target.cartaoSpinner = ((Spinner)finder.findRequiredView(source, br.com.galdator.controller.R.id.spinnerCartao, "field 'cartaoSpinner'"));
    target.semDados = ((TextView)finder.findRequiredView(source, br.com.galdator.controller.R.id.semDados, "field 'semDados'"));
  }

  public static void reset(ListaDespesasFixasCartaoAtividade target)
  {
    target.mListView = null;
    target.mNovaDespesa = null;
    target.cartaoSpinner = null;
    target.semDados = null;
  }
}
