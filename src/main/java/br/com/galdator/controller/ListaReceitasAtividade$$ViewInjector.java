/*
 * Binds the views of the income-list activity from a layout source and later clears them. inject
 * looks up each view by resource id through the ButterKnife finder, casts it to the field's type
 * and stores it on the target. reset nulls the same twelve fields that inject sets.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaReceitasAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaReceitasAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    target.mesNome = (TextView) view;
    // The ids imageView1 and imageView2 fill the previous-month and next-month fields. The quoted
    // text is only the field name that the finder reports when a required view is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesAnterior = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mesSeguinte = (ImageView) view;
    view = finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
    target.semDados = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (TextView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
    target.mToolbarView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = view;
    view = finder.findRequiredView(source, R.id.normal_plus, "field 'mFab'");
    target.mFab = view;
    // This is the only optional lookup, so it takes no description. In a layout without
    // listCategorias the view is null, the cast of null succeeds, and mListViewCategorias stays
    // null.
    view = finder.findOptionalView(source, R.id.listCategorias);
    target.mListViewCategorias = (ObservableListView) view;
    view = finder.findRequiredView(source, R.id.tag, "field 'viewTag'");
    target.viewTag = view;
  }

  public static void reset(br.com.galdator.controller.ListaReceitasAtividade target) {
    target.layoutTotal = null;
    target.mesNome = null;
    target.mesAnterior = null;
    target.mesSeguinte = null;
    target.semDados = null;
    target.progress = null;
    target.mListView = null;
    target.mToolbarView = null;
    target.mHeaderView = null;
    target.mFab = null;
    target.mListViewCategorias = null;
    target.viewTag = null;
  }
}
