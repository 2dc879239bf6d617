/*
 * Binds the activity's list and drawer views from a source by id, casting each to its widget type.
 * Lookups are optional, so either field can end up null, and reset sets both back to null.
 */
package br.com.lanvato.views.activities;

import android.view.View;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class ListaGraficosAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.ListaGraficosAtividade target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (android.widget.ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (androidx.drawerlayout.widget.DrawerLayout) view;
  }

  public static void reset(br.com.lanvato.views.activities.ListaGraficosAtividade target) {
    target.listMenu = null;
    target.drawer = null;
  }
}
