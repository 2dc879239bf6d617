/*
 * Binds ImportarReceitasFragment's listView: inject looks up the required R.id.listView in the
 * source and assigns it, and reset sets the field back to null.
 */
package br.com.lanvato.views.fragments;

import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class ImportarReceitasFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.fragments.ImportarReceitasFragment target, Object source) {
    target.listView = (RecyclerView) finder.findRequiredView(source, R.id.listView, "field 'listView'");
  }

  public static void reset(br.com.lanvato.views.fragments.ImportarReceitasFragment target) {
    target.listView = null;
  }
}
