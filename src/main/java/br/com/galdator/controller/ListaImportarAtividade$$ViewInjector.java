/*
 * Binds the six views of ListaImportarAtividade from its layout and clears them again. inject
 * looks each view up by resource id through the ButterKnife finder and casts it to the field's
 * widget type. reset sets the same six fields back to null.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class ListaImportarAtividade$$ViewInjector {
    /**
     * Every lookup is required, and the quoted field name travels with the id. Each cast assumes
     * the layout declares that id with the matching widget class; a different class throws
     * ClassCastException here.
     */
    public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaImportarAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.despesas, "field 'despesas'");
    target.despesas = (ListView) view;
    view = finder.findRequiredView(source, R.id.receitas, "field 'receitas'");
    target.receitas = (ListView) view;
    view = finder.findRequiredView(source, R.id.todasDespesas, "field 'todasDespesas'");
    target.todasDespesas = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.todasReceitas, "field 'todasReceitas'");
    target.todasReceitas = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.layoutDespesas, "field 'layoutDespesas'");
    target.layoutDespesas = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutReceitas, "field 'layoutReceitas'");
    target.layoutReceitas = (RelativeLayout) view;
  }

  /**
   * Drops every view reference set by inject, so the target no longer holds those views.
   */
  public static void reset(br.com.galdator.controller.ListaImportarAtividade target) {
    target.despesas = null;
    target.receitas = null;
    target.todasDespesas = null;
    target.todasReceitas = null;
    target.layoutDespesas = null;
    target.layoutReceitas = null;
  }
}
