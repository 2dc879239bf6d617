/*
 * Binds the overview activity's widget fields to the views that carry the matching ids, and later
 * clears them. inject looks up each id in the given source through the finder, casts the result to
 * the field's widget type and assigns it to the target. The quoted text passed with each id names
 * the field being bound. reset sets the same thirteen fields back to null, so the two methods must
 * list the same fields.
 */
package br.com.lanvato.views.activities;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.echo.holographlibrary.LineGraph;

public class VisaoGeralContasAtividade$$ViewInjector {
  /**
   * Assigns each field directly on target, so the fields must not be private. The string given
   * with each id names the field, and the finder reports it when that id has no view in source.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.VisaoGeralContasAtividade target, Object source) {
    target.primeiraFatura = (TextView) finder.findRequiredView(source, R.id.primeiraFatura, "field 'primeiraFatura'");
    target.segundaFatura = (TextView) finder.findRequiredView(source, R.id.segundaFatura, "field 'segundaFatura'");
    target.terceiraFatura = (TextView) finder.findRequiredView(source, R.id.terceiraFatura, "field 'terceiraFatura'");
    target.quartaFatura = (TextView) finder.findRequiredView(source, R.id.quartaFatura, "field 'quartaFatura'");
    target.quintaFatura = (TextView) finder.findRequiredView(source, R.id.quintaFatura, "field 'quintaFatura'");
    target.sextaFatura = (TextView) finder.findRequiredView(source, R.id.sextaFatura, "field 'sextaFatura'");
    // The title id comes from the fully qualified controller R class, the same R class that the
    // other ids come from through the import.
    target.titulo = (TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.title, "field 'titulo'");
    // The field li holds the line graph widget, and it is bound to the linegraph id.
    target.li = (LineGraph) finder.findRequiredView(source, R.id.linegraph, "field 'li'");
    target.listaSaldos = (ListView) finder.findRequiredView(source, R.id.listaFaturas, "field 'listaSaldos'");
    target.headerGrafico = (LinearLayout) finder.findRequiredView(source, R.id.headerGrafico, "field 'headerGrafico'");
    target.header = (LinearLayout) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.textVisaoGeral = (TextView) finder.findRequiredView(source, R.id.textVisaoGeral, "field 'textVisaoGeral'");
    target.textGrafico = (TextView) finder.findRequiredView(source, R.id.textGrafico, "field 'textGrafico'");
  }

  /**
   * Drops every reference taken by inject so the target no longer holds its views.
   */
  public static void reset(br.com.lanvato.views.activities.VisaoGeralContasAtividade target) {
    target.primeiraFatura = null;
    target.segundaFatura = null;
    target.terceiraFatura = null;
    target.quartaFatura = null;
    target.quintaFatura = null;
    target.sextaFatura = null;
    target.titulo = null;
    target.li = null;
    target.listaSaldos = null;
    target.headerGrafico = null;
    target.header = null;
    target.textVisaoGeral = null;
    target.textGrafico = null;
  }
}
