/*
 * Binds the activity's view fields to views in its layout and clears them again. inject looks up
 * nine ids in the given source, casts each view to the field's type and stores it on the target.
 * reset nulls the same nine fields. inject must run before the target reads any of them.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.echo.holographlibrary.LineGraph;

public class VisaoGeralCartaoAtividade$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field name when an id is absent, so a layout missing
   * any of these views stops binding there.
   */
  public static void inject(ButterKnife.Finder finder, final VisaoGeralCartaoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.primeiraFatura, "field 'primeiraFatura'");
    target.primeiraFatura = (TextView) view;
    view = finder.findRequiredView(source, R.id.segundaFatura, "field 'segundaFatura'");
    target.segundaFatura = (TextView) view;
    view = finder.findRequiredView(source, R.id.terceiraFatura, "field 'terceiraFatura'");
    target.terceiraFatura = (TextView) view;
    view = finder.findRequiredView(source, R.id.quartaFatura, "field 'quartaFatura'");
    target.quartaFatura = (TextView) view;
    view = finder.findRequiredView(source, R.id.quintaFatura, "field 'quintaFatura'");
    target.quintaFatura = (TextView) view;
    view = finder.findRequiredView(source, R.id.sextaFatura, "field 'sextaFatura'");
    target.sextaFatura = (TextView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'titulo'");
    target.titulo = (TextView) view;
    view = finder.findRequiredView(source, R.id.linegraph, "field 'li'");
    target.li = (LineGraph) view;
    view = finder.findRequiredView(source, R.id.listaFaturas, "field 'listaFaturas'");
    target.listaFaturas = (ListView) view;
  }

  /**
   * Mirrors inject field for field, so a field added to one must be added to the other.
   */
  public static void reset(VisaoGeralCartaoAtividade target) {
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
