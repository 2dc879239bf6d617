/*
 * Assigns and clears the nine injected view fields of VisaoGeralCartaoAtividade.
 * ButterKnife.inject(this) in that activity's onCreate reaches inject, which must run before any
 * of those fields is read.
 */
package br.com.lanvato.views.activities;

import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.echo.holographlibrary.LineGraph;

/**
 * Binds each annotated view field of the activity by id. Every lookup is required, so an id
 * missing from the inflated layout fails during inject. titulo is looked up through
 * br.com.galdator.controller.R.id.title.
 */
public class VisaoGeralCartaoAtividade$$ViewInjector {
  /**
   * Each found view is cast to the field's declared type, so a layout view of a different class
   * under one of these ids throws ClassCastException at inject time.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.VisaoGeralCartaoAtividade target, Object source) {
    target.primeiraFatura = (TextView) finder.findRequiredView(source, R.id.primeiraFatura, "field 'primeiraFatura'");
    target.segundaFatura = (TextView) finder.findRequiredView(source, R.id.segundaFatura, "field 'segundaFatura'");
    target.terceiraFatura = (TextView) finder.findRequiredView(source, R.id.terceiraFatura, "field 'terceiraFatura'");
    target.quartaFatura = (TextView) finder.findRequiredView(source, R.id.quartaFatura, "field 'quartaFatura'");
    target.quintaFatura = (TextView) finder.findRequiredView(source, R.id.quintaFatura, "field 'quintaFatura'");
    target.sextaFatura = (TextView) finder.findRequiredView(source, R.id.sextaFatura, "field 'sextaFatura'");
    target.titulo = (TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.title, "field 'titulo'");
    target.li = (LineGraph) finder.findRequiredView(source, R.id.linegraph, "field 'li'");
    target.listaFaturas = (ListView) finder.findRequiredView(source, R.id.listaFaturas, "field 'listaFaturas'");
  }

  /**
   * Nulls all nine fields, dropping the references to the views; any field read after this sees
   * null until inject runs again.
   */
  public static void reset(br.com.lanvato.views.activities.VisaoGeralCartaoAtividade target) {
    target.primeiraFatura = null;
    target.segundaFatura = null;
    target.terceiraFatura = null;
    target.quartaFatura = null;
    target.quintaFatura = null;
    target.sextaFatura = null;
    target.titulo = null;
    target.li = null;
    target.listaFaturas = null;
  }
}
