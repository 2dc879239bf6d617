/*
 * Binds the view fields of ListaTransacaoAtividade to views found by id in source through a
 * ButterKnife Finder, casting each to its field type, and reset nulls the same fields again.
 * Required lookups fail with a message built from the given field description if the id is absent.
 * listMenu and drawer are looked up as optional, so they may stay null.
 */
package br.com.galdator.controller;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaTransacaoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ListaTransacaoAtividade target, Object source) {
    View view;
    // The quoted field name only feeds the error message when the view is missing, and it must
    // name the field being assigned.
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutHeader, "field 'layoutHeader'");
    target.layoutHeader = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutHeaderFundo, "field 'layoutHeaderFundo'");
    // layoutHeaderFundo, mToolbarView, mHeaderView and viewTag are plain View fields, so no cast
    // is needed.
    target.layoutHeaderFundo = view;
    view = finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutGeral, "field 'layoutGeral'");
    target.layoutGeral = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    target.mesNome = (TextView) view;
    // The ids and field names differ here: imageView1 binds mesAnterior and imageView2 binds
    // mesSeguinte.
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesAnterior = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mesSeguinte = (ImageView) view;
    view = finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
    target.semDados = (TextView) view;
    // The two buttons have different types: mFab is a single FloatingActionButton and mFab2 a
    // FloatingActionsMenu.
    view = finder.findRequiredView(source, R.id.normal_plus, "field 'mFab'");
    target.mFab = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.normal_plus_movimentacoes, "field 'mFab2'");
    target.mFab2 = (FloatingActionsMenu) view;
    view = finder.findRequiredView(source, R.id.valorTotal, "field 'valorTotal'");
    target.valorTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
    target.mToolbarView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    view = finder.findRequiredView(source, R.id.tag, "field 'viewTag'");
    target.viewTag = view;
    view = finder.findRequiredView(source, R.id.textDescricaoTotal, "field 'textDescricaoTotal'");
    target.textDescricaoTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar_spinner, "field 'spinnerToolbar'");
    target.spinnerToolbar = (Spinner) view;
    // Optional lookups return null rather than failing, so code using listMenu or drawer must
    // check for null.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  /**
   * Clears every field that inject assigns, so the activity holds no references to the old views.
   */
  public static void reset(ListaTransacaoAtividade target) {
    target.progress = null;
    target.layoutHeader = null;
    target.layoutHeaderFundo = null;
    target.layoutTotal = null;
    target.layoutGeral = null;
    target.mesNome = null;
    target.mesAnterior = null;
    target.mesSeguinte = null;
    target.semDados = null;
    target.mFab = null;
    target.mFab2 = null;
    target.valorTotal = null;
    target.mToolbarView = null;
    target.mHeaderView = null;
    target.mListView = null;
    target.viewTag = null;
    target.textDescricaoTotal = null;
    target.spinnerToolbar = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
