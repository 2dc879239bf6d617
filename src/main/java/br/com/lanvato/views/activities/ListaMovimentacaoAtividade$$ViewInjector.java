/*
 * Binds and unbinds the views of ListaMovimentacaoAtividade: inject looks up each view by resource
 * id through the ButterKnife finder and casts it into the matching field, and reset sets those
 * same fields back to null.
 */
package br.com.lanvato.views.activities;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaMovimentacaoAtividade$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so an id absent from source fails with the quoted
   * field description instead of leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.ListaMovimentacaoAtividade target, Object source) {
    target.mesNome = (TextView) finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
    // The two month arrows are bound from generic ids imageView1 and imageView2, not from ids that
    // match their field names.
    target.mesAnterior = (ImageView) finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
    target.mesSeguinte = (ImageView) finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
    target.saldoContas = (TextView) finder.findRequiredView(source, R.id.valorTotal, "field 'saldoContas'");
    target.textTotal = (TextView) finder.findRequiredView(source, R.id.textDescricaoTotal, "field 'textTotal'");
    target.layoutTotal = (RelativeLayout) finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.mListView = (ObservableListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    // The toolbar and header stay plain View fields, so their lookups need no cast.
    target.mToolbarView = finder.findRequiredView(source, br.com.galdator.controller.R.id.toolbar, "field 'mToolbarView'");
    target.mHeaderView = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.progress = (TextView) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.semDados = (TextView) finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
  }

  /**
   * Clears the same eleven fields that inject fills, so the activity stops holding its views; this
   * only makes sense after inject.
   */
  public static void reset(br.com.lanvato.views.activities.ListaMovimentacaoAtividade target) {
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
