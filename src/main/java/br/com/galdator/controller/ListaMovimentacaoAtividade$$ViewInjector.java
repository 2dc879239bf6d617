/*
 * Binds the views of a ListaMovimentacaoAtividade screen to its annotated fields and clears them
 * again. inject looks each view up by resource id through ButterKnife's finder, where a missing
 * view fails with the quoted field description, then casts it to the field's type. reset sets the
 * same eleven fields back to null.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaMovimentacaoAtividade$$ViewInjector {
  /**
   * Order of lookups does not matter; each call is independent and only the cast must match the
   * field's declared type, otherwise a ClassCastException is thrown here.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaMovimentacaoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    target.mesNome = (TextView) view;
    // The month arrows use generic ids: imageView1 is the previous-month arrow and imageView2 the
    // next-month arrow.
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesAnterior = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.mesSeguinte = (ImageView) view;
    view = finder.findRequiredView(source, R.id.valorTotal, "field 'saldoContas'");
    target.saldoContas = (TextView) view;
    view = finder.findRequiredView(source, R.id.textDescricaoTotal, "field 'textTotal'");
    target.textTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    // Toolbar and header are stored as plain View with no cast, since the activity only reads
    // their height and translation.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
    target.mToolbarView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (TextView) view;
    view = finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
    target.semDados = (TextView) view;
  }

  /**
   * Nulls every field set by inject so the views are no longer referenced by the target.
   */
  public static void reset(br.com.galdator.controller.ListaMovimentacaoAtividade target) {
    target.mesNome = null;
    target.mesAnterior = null;
    target.mesSeguinte = null;
    target.saldoContas = null;
    target.textTotal = null;
    target.layoutTotal = null;
    target.mListView = null;
    target.mToolbarView = null;
    target.mHeaderView = null;
    target.progress = null;
    target.semDados = null;
  }
}
