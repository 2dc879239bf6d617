/*
 * Binds three view fields of ListaCategoriasAtividade from a view source, and reset clears them
 * again.
 */
package br.com.lanvato.views.activities;

import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.ListView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;

public class ListaCategoriasAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.ListaCategoriasAtividade target, Object source) {
    // Required lookup: a source without R.id.adicionar fails injection, whereas listMenu and
    // drawer below are optional and are left null when absent.
    target.floatingActionButtonAdd = (FloatingActionButton) finder.findRequiredView(source, R.id.adicionar, "field 'floatingActionButtonAdd'");
    target.listMenu = (ListView) finder.findOptionalView(source, R.id.listMenu);
    target.drawer = (DrawerLayout) finder.findOptionalView(source, R.id.drawer);
  }

  public static void reset(br.com.lanvato.views.activities.ListaCategoriasAtividade target) {
    target.floatingActionButtonAdd = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
