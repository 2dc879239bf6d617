/*
 * Binds the activity's menu list and drawer fields to their views by id, and reset sets both
 * fields back to null.
 */
package br.com.galdator.controller;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class ListaGraficosAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaGraficosAtividade target, Object source) {
    View view;
    // These are optional lookups, so either field may end up null when the layout lacks that view.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  public static void reset(br.com.galdator.controller.ListaGraficosAtividade target) {
    target.listMenu = null;
    target.drawer = null;
  }
}
