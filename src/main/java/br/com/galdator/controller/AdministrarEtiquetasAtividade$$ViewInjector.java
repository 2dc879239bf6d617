/*
 * Binds the activity's view fields from a layout source through the ButterKnife finder, and clears
 * them again. inject looks up each id and casts the result to the field's type. Five lookups are
 * required; listMenu and drawer are optional lookups, so those two fields can end up null. reset
 * sets all seven fields back to null.
 */
package br.com.galdator.controller;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class AdministrarEtiquetasAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AdministrarEtiquetasAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    view = finder.findRequiredView(source, R.id.edit, "field 'floatingActionButton'");
    target.floatingActionButton = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.valorTotal, "field 'valorTotal'");
    target.valorTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
    target.semDados = (TextView) view;
    // Optional lookups may return null when the layout lacks these ids, which is why the activity
    // null-checks drawer before using it on the back key.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  public static void reset(AdministrarEtiquetasAtividade target) {
    target.mListView = null;
    target.floatingActionButton = null;
    target.layoutTotal = null;
    target.valorTotal = null;
    target.semDados = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
