/*
 * Binds the views of a LinhaDespesa screen to its fields and later clears them. inject looks each
 * view up by resource ID in the given source through ButterKnife's Finder, casts it to the field's
 * type and assigns it. reset sets the same twelve fields to null. inject must run before any code
 * that reads these fields.
 */
package br.com.lanvato.graficos;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import br.com.galdator.controller.R;
import com.github.mikephil.charting.charts.LineChart;

public class LinhaDespesa$$ViewInjector {
  /**
   * Each findRequiredView call passes the field description as its last argument, which
   * ButterKnife puts in the error it raises when the ID is absent from the source, so one missing
   * view stops the whole binding.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.graficos.LinhaDespesa target, Object source) {
    target.titulo = (TextView) finder.findRequiredView(source, R.id.title, "field 'titulo'");
    target.data = (TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.data, "field 'data'");
    target.valor = (TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.valor, "field 'valor'");
    target.textSituacao = (TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.textSituacao, "field 'textSituacao'");
    target.textCategoria = (TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.textCategoria, "field 'textCategoria'");
    target.textConta = (TextView) finder.findRequiredView(source, br.com.galdator.controller.R.id.textConta, "field 'textConta'");
    target.layoutSituacao = (RelativeLayout) finder.findRequiredView(source, br.com.galdator.controller.R.id.layoutSituacao, "field 'layoutSituacao'");
    target.layoutCategoria = (RelativeLayout) finder.findRequiredView(source, br.com.galdator.controller.R.id.layoutCategoria, "field 'layoutCategoria'");
    target.layoutConta = (RelativeLayout) finder.findRequiredView(source, br.com.galdator.controller.R.id.layoutConta, "field 'layoutConta'");
    target.layoutMostrarMedia = (RelativeLayout) finder.findRequiredView(source, br.com.galdator.controller.R.id.layoutMostrarMedia, "field 'layoutMostrarMedia'");
    target.checkMedia = (CheckBox) finder.findRequiredView(source, br.com.galdator.controller.R.id.checkMedia, "field 'checkMedia'");
    target.mChart = (LineChart) finder.findRequiredView(source, br.com.galdator.controller.R.id.chart, "field 'mChart'");
  }

  /**
   * Drops every view reference the target holds so the views can be released; the fields stay
   * unusable until inject runs again.
   */
  public static void reset(br.com.lanvato.graficos.LinhaDespesa target) {
    target.titulo = null;
    target.data = null;
    target.valor = null;
    target.textSituacao = null;
    target.textCategoria = null;
    target.textConta = null;
    target.layoutSituacao = null;
    target.layoutCategoria = null;
    target.layoutConta = null;
    target.layoutMostrarMedia = null;
    target.checkMedia = null;
    target.mChart = null;
  }
}
