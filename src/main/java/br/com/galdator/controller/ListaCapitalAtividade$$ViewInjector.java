/*
 * Binds the views of the ListaCapitalAtividade layout to that activity's fields, and can clear
 * them again. inject looks up each view by resource id through the ButterKnife Finder and casts it
 * to the field's type. Ten lookups are required and fail, naming the quoted field, when the view
 * is absent. listMenu and drawer use optional lookups, so a layout without them leaves those
 * fields null. reset undoes inject by nulling every field it set.
 */
package br.com.galdator.controller;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaCapitalAtividade$$ViewInjector {
  /**
   * The third argument to findRequiredView only labels the error for a missing id. Ids and field
   * names differ here (imageView1 feeds mesAnterior, valorTotal feeds textSaldo), so a layout edit
   * must keep these ids and their view types, or the casts below fail.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaCapitalAtividade target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    target.mesNome = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesAnterior = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mesSeguinte = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.valorTotal, "field 'textSaldo'");
    target.textSaldo = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (RelativeLayout) view;
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
    target.mToolbarView = (View) view;
    view = (View) finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = (View) view;
    view = (View) finder.findRequiredView(source, R.id.normal_plus, "field 'mFab'");
    target.mFab = (View) view;
    // The activity picks either a drawer layout or a plain one, so these two views may be missing
    // and then stay null. Code that uses drawer must check for null first.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  /**
   * Nulls all twelve fields assigned in inject, including the two optional ones, so the activity
   * stops holding references to the views.
   */
  public static void reset(br.com.galdator.controller.ListaCapitalAtividade target) {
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
