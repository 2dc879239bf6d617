/*
 * Binds the views of VisaoGeralContasAtividade for ButterKnife: inject looks up twelve views by
 * resource id in the given source and casts each into the matching field of the activity, and
 * reset sets the same twelve fields back to null. The activity calls ButterKnife.inject before
 * using any of these fields.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.echo.holographlibrary.LineGraph;

public class VisaoGeralContasAtividade$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is not present in the source, and the description
   * string names the field that could not be bound.
   */
  public static void inject(ButterKnife.Finder finder, final VisaoGeralContasAtividade target, Object source) {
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
    // The field name differs from the id here: R.id.title fills titulo.
    view = finder.findRequiredView(source, R.id.title, "field 'titulo'");
    target.titulo = (TextView) view;
    view = finder.findRequiredView(source, R.id.linegraph, "field 'li'");
    target.li = (LineGraph) view;
    // The list is stored as listaSaldos although its id is listaFaturas.
    view = finder.findRequiredView(source, R.id.listaFaturas, "field 'listaSaldos'");
    target.listaSaldos = (ListView) view;
    view = finder.findRequiredView(source, R.id.layoutGrafico, "field 'layoutGrafico'");
    target.layoutGrafico = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textVisaoGeral, "field 'textVisaoGeral'");
    target.textVisaoGeral = (TextView) view;
    view = finder.findRequiredView(source, R.id.textGrafico, "field 'textGrafico'");
    target.textGrafico = (TextView) view;
  }

  /**
   * Nulls every field set by inject, so the activity no longer holds references to these views.
   */
  public static void reset(VisaoGeralContasAtividade target) {
    target.primeiraFatura = null;
    target.segundaFatura = null;
    target.terceiraFatura = null;
    target.quartaFatura = null;
    target.quintaFatura = null;
    target.sextaFatura = null;
    target.titulo = null;
    target.li = null;
    target.listaSaldos = null;
    target.layoutGrafico = null;
    target.textVisaoGeral = null;
    target.textGrafico = null;
  }
}
