/*
 * Copies the views of a ListaOrcamentoAtividade layout into that activity's fields, and clears
 * them again. inject looks up each field by view id through the given ButterKnife finder and casts
 * it to the field's type. reset sets every one of those fields back to null.
 */
package br.com.galdator.controller;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaOrcamentoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ListaOrcamentoAtividade target, Object source) {
    View view;
    // Each required lookup carries a description naming the field. ButterKnife uses that
    // description in the error it raises when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    target.mesNome = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesAnterior = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mesSeguinte = (ImageView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
    target.mToolbarView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = view;
    // The list menu and the drawer use findOptionalView, so they stay null when the inflated
    // layout does not contain them.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  public static void reset(ListaOrcamentoAtividade target) {
    target.mesNome = null;
    target.mesAnterior = null;
    target.mesSeguinte = null;
    target.mListView = null;
    target.mToolbarView = null;
    target.mHeaderView = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
