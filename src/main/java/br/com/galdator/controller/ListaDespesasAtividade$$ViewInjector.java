/*
 * Binds views for ListaDespesasAtividade. inject finds each view by id in source through the
 * ButterKnife Finder, casts it and stores it in the matching field of the target. reset sets every
 * one of those fields back to null. Required lookups fail, with the quoted field description in
 * the message, when the id is absent. The one optional lookup leaves its field null instead.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaDespesasAtividade$$ViewInjector {
  /**
   * source is whatever the Finder searches, such as the activity or a root view; target is only
   * written to, field by field, in the order listed.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaDespesasAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutFiltro, "field 'layoutFiltro'");
    target.layoutFiltro = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutMes, "field 'layoutMes'");
    target.layoutMes = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageFiltroCategoria, "field 'imageFiltroCategoria'");
    target.imageFiltroCategoria = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageFiltroConta, "field 'imageFiltroConta'");
    target.imageFiltroConta = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageFiltroStatus, "field 'imageFiltroStatus'");
    target.imageFiltroStatus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageFiltroOrdenar, "field 'imageFiltroOrdenar'");
    target.imageFiltroOrdenar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    target.mesNome = (TextView) view;
    // The ids imageView1 and imageView2 feed the fields mesAnterior and mesSeguinte, so the
    // description strings name fields, not ids; renaming either side means editing this line too.
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesAnterior = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mesSeguinte = (ImageView) view;
    view = finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
    target.semDados = (TextView) view;
    // mFab, mToolbarView, mHeaderView and viewTag are stored as plain View without a cast, so the
    // layout may use any view type for those ids.
    view = finder.findRequiredView(source, R.id.normal_plus, "field 'mFab'");
    target.mFab = view;
    view = finder.findRequiredView(source, R.id.valorTotal, "field 'valorTotal'");
    target.valorTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
    target.mToolbarView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    // findOptionalView returns null when the layout has no listCategorias, so mListViewCategorias
    // can be null and code using it has to check first; the cast of null succeeds.
    view = finder.findOptionalView(source, R.id.listCategorias);
    target.mListViewCategorias = (ObservableListView) view;
    view = finder.findRequiredView(source, R.id.tag, "field 'viewTag'");
    target.viewTag = view;
  }

  /**
   * Clears the same nineteen fields inject assigns, including the optional list, so the target
   * holds no view references afterward.
   */
  public static void reset(br.com.galdator.controller.ListaDespesasAtividade target) {
    target.progress = null;
    target.layoutTotal = null;
    target.layoutFiltro = null;
    target.layoutMes = null;
    target.imageFiltroCategoria = null;
    target.imageFiltroConta = null;
    target.imageFiltroStatus = null;
    target.imageFiltroOrdenar = null;
    target.mesNome = null;
    target.mesAnterior = null;
    target.mesSeguinte = null;
    target.semDados = null;
    target.mFab = null;
    target.valorTotal = null;
    target.mToolbarView = null;
    target.mHeaderView = null;
    target.mListView = null;
    target.mListViewCategorias = null;
    target.viewTag = null;
  }
}
