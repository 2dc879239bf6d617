/*
 * Copies the currency list and search field found by id in a source into the activity's fields,
 * and reset sets both back to null.
 */
package br.com.lanvato.views.activities;

import android.widget.EditText;
import android.widget.ListView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class EscolherMoedaAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EscolherMoedaAtividade target, Object source) {
    // findRequiredView fails with the quoted field name if the id is missing from the source.
    target.listView = (ListView) finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.editSearch = (EditText) finder.findRequiredView(source, R.id.edit, "field 'editSearch'");
  }

  public static void reset(EscolherMoedaAtividade target) {
    target.listView = null;
    target.editSearch = null;
  }
}
