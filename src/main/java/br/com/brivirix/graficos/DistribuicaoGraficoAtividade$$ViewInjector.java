/*
 * Copies the views of an inflated layout into the widget fields of DistribuicaoGraficoAtividade,
 * and clears those fields again. inject finds each view by id in source through the Finder, casts
 * it to the field's declared type and assigns it. reset sets the same seventeen fields back to
 * null. inject has to run before any code of the activity reads these fields.
 */
package br.com.brivirix.graficos;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import org.eazegraph.lib.charts.PieChart;

public class DistribuicaoGraficoAtividade$$ViewInjector {
  /**
   * Each lookup is required: when source has no view with the id, the Finder fails and the quoted
   * text names the field in its error. A layout change that drops one of these ids therefore stops
   * injection at that field. A view of another type makes the cast throw ClassCastException.
   * Several field names differ from their ids: textDescricao comes from descricao, textTipo from
   * tipo, iconUpDown from imageView3 and progressList from progressBar2.
   */
  public static void inject(ButterKnife.Finder finder, final DistribuicaoGraficoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navegacaoMes, "field 'layoutNavegacao'");
    target.layoutNavegacao = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.piechart, "field 'mPieChart'");
    target.mPieChart = (PieChart) view;
    view = finder.findRequiredView(source, R.id.textValor, "field 'textValor'");
    target.textValor = (TextView) view;
    view = finder.findRequiredView(source, R.id.textDescricaoGeral, "field 'textDescricaoGeral'");
    target.textDescricaoGeral = (TextView) view;
    view = finder.findRequiredView(source, R.id.textDescricaoPendentes, "field 'textDescricaoPendentes'");
    target.textDescricaoPendentes = (TextView) view;
    view = finder.findRequiredView(source, R.id.textSemDados, "field 'textSemDados'");
    target.textSemDados = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutGrafico, "field 'layoutGrafico'");
    target.layoutGrafico = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textTitulo, "field 'textTitulo'");
    target.textTitulo = (TextView) view;
    view = finder.findRequiredView(source, R.id.descricao, "field 'textDescricao'");
    target.textDescricao = (TextView) view;
    view = finder.findRequiredView(source, R.id.textValorGeral, "field 'textValorGeral'");
    target.textValorGeral = (TextView) view;
    view = finder.findRequiredView(source, R.id.textValorGeralPendentes, "field 'textValorGeralPendentes'");
    target.textValorGeralPendentes = (TextView) view;
    view = finder.findRequiredView(source, R.id.textPorcentagem, "field 'textPorcentagem'");
    target.textPorcentagem = (TextView) view;
    view = finder.findRequiredView(source, R.id.tipo, "field 'textTipo'");
    target.textTipo = (TextView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressList'");
    target.progressList = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.imageView3, "field 'iconUpDown'");
    target.iconUpDown = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dragView, "field 'dragView'");
    target.dragView = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject assigned, dropping the activity's references to the views. Until
   * inject runs again, any activity method that touches them throws NullPointerException.
   */
  public static void reset(DistribuicaoGraficoAtividade target) {
    target.layoutNavegacao = null;
    target.mPieChart = null;
    target.textValor = null;
    target.textDescricaoGeral = null;
    target.textDescricaoPendentes = null;
    target.textSemDados = null;
    target.layoutGrafico = null;
    target.textTitulo = null;
    target.textDescricao = null;
    target.textValorGeral = null;
    target.textValorGeralPendentes = null;
    target.textPorcentagem = null;
    target.textTipo = null;
    target.list = null;
    target.progressList = null;
    target.iconUpDown = null;
    target.dragView = null;
  }
}
