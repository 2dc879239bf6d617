/*
 * Binds the budget list activity's view fields to views looked up in a layout source through
 * ButterKnife's Finder, and clears them again. inject requires six views to be present and accepts
 * four optional ones that come back null when the layout lacks them. reset nulls all ten fields so
 * the activity no longer holds its views. inject has to run before the activity reads any of these
 * fields.
 */
package br.com.lanvato.views.activities;

import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaOrcamentoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ListaOrcamentoAtividade target, Object source) {
    target.mesNome = (TextView) finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    // The previous-month and next-month arrows are bound from the generic ids imageView1 and
    // imageView2, not from ids that match the field names.
    target.mesAnterior = (ImageView) finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesSeguinte = (ImageView) finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mListView = (ObservableListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mToolbarView = finder.findRequiredView(source, br.com.galdator.controller.R.id.toolbar, "field 'mToolbarView'");
    target.mHeaderView = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    // Drawer-related views are optional, so the activity must null-check listMenu, layoutGeral,
    // mainContent and drawer before use.
    target.listMenu = (ListView) finder.findOptionalView(source, R.id.listMenu);
    target.layoutGeral = finder.findOptionalView(source, R.id.layoutGeral);
    target.mainContent = finder.findOptionalView(source, R.id.main_content);
    target.drawer = (DrawerLayout) finder.findOptionalView(source, R.id.drawer);
  }

  public static void reset(ListaOrcamentoAtividade target) {
    target.mesNome = null;
    target.mesAnterior = null;
    target.mesSeguinte = null;
    target.mListView = null;
    target.mToolbarView = null;
    target.mHeaderView = null;
    target.listMenu = null;
    target.layoutGeral = null;
    target.mainContent = null;
    target.drawer = null;
  }
}
