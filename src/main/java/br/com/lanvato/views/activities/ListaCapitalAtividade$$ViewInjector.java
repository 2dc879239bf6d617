/*
 * Binds the activity's view fields to views found in a given source by resource id, and clears
 * them again. inject must run before the activity touches any of these fields, and reset nulls all
 * twelve of them.
 */
package br.com.lanvato.views.activities;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaCapitalAtividade$$ViewInjector {
  /**
   * Ten lookups use findRequiredView, which in ButterKnife fails with an error naming the quoted
   * field when the id is absent. listMenu and drawer use findOptionalView and stay null when the
   * layout lacks them. Each result is cast to the field's type, so an id that points at a view of
   * another class fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ListaCapitalAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    target.mesNome = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesAnterior = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mesSeguinte = (ImageView) view;
    view = finder.findRequiredView(source, R.id.valorTotal, "field 'textSaldo'");
    target.textSaldo = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (TextView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    view = finder.findRequiredView(source, br.com.galdator.controller.R.id.toolbar, "field 'mToolbarView'");
    target.mToolbarView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = view;
    view = finder.findRequiredView(source, R.id.normal_plus, "field 'mFab'");
    target.mFab = view;
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  /**
   * Sets every field that inject fills back to null, including the two optional ones.
   */
  public static void reset(ListaCapitalAtividade target) {
    target.mesNome = null;
    target.mesAnterior = null;
    target.mesSeguinte = null;
    target.textSaldo = null;
    target.layoutTotal = null;
    target.progress = null;
    target.mListView = null;
    target.mToolbarView = null;
    target.mHeaderView = null;
    target.mFab = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
