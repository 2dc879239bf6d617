/*
 * Binds the category screen's views once its layout is in place. The add button is looked up as
 * required, so ButterKnife fails if it is missing. The list and drawer are optional and stay null
 * when the layout lacks them, and reset clears all three references.
 */
package br.com.galdator.controller;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;

public class ListaCategoriasAtividade$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ListaCategoriasAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.adicionar, "field 'floatingActionButtonAdd'");
    target.floatingActionButtonAdd = (FloatingActionButton) view;
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  public static void reset(ListaCategoriasAtividade target) {
    target.floatingActionButtonAdd = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
