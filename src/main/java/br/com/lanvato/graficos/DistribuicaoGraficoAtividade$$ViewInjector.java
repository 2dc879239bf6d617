/*
 * Binds the views of DistribuicaoGraficoAtividade's layout to the activity's fields, and clears
 * them again. inject looks up each id in the given source through ButterKnife's Finder, casts the
 * result to the field's type and assigns it. reset sets every field back to null. The activity
 * calls ButterKnife.inject(this) in onCreate, and it must do so before it reads any of these
 * fields.
 */
package br.com.lanvato.graficos;

import androidx.drawerlayout.widget.DrawerLayout;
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
   * findRequiredView throws when the id is not in the source. The quoted text names the field so
   * that the error points at the missing binding. Each cast has to match the widget type declared
   * for that id in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.graficos.DistribuicaoGraficoAtividade target, Object source) {
    target.layoutNavegacao = (RelativeLayout) finder.findRequiredView(source, R.id.navegacaoMes, "field 'layoutNavegacao'");
    target.mPieChart = (PieChart) finder.findRequiredView(source, R.id.piechart, "field 'mPieChart'");
    target.textValor = (TextView) finder.findRequiredView(source, R.id.textValor, "field 'textValor'");
    target.textDescricaoGeral = (TextView) finder.findRequiredView(source, R.id.textDescricaoGeral, "field 'textDescricaoGeral'");
    target.textDescricaoPendentes = (TextView) finder.findRequiredView(source, R.id.textDescricaoPendentes, "field 'textDescricaoPendentes'");
    target.textSemDados = (TextView) finder.findRequiredView(source, R.id.textSemDados, "field 'textSemDados'");
    target.layoutGrafico = (LinearLayout) finder.findRequiredView(source, R.id.layoutGrafico, "field 'layoutGrafico'");
    target.textTitulo = (TextView) finder.findRequiredView(source, R.id.textTitulo, "field 'textTitulo'");
    target.textDescricao = (TextView) finder.findRequiredView(source, R.id.descricao, "field 'textDescricao'");
    target.textValorGeral = (TextView) finder.findRequiredView(source, R.id.textValorGeral, "field 'textValorGeral'");
    target.textValorGeralPendentes = (TextView) finder.findRequiredView(source, R.id.textValorGeralPendentes, "field 'textValorGeralPendentes'");
    target.textPorcentagem = (TextView) finder.findRequiredView(source, R.id.textPorcentagem, "field 'textPorcentagem'");
    target.textTipo = (TextView) finder.findRequiredView(source, R.id.tipo, "field 'textTipo'");
    target.imageIcon = (ImageView) finder.findRequiredView(source, R.id.icone, "field 'imageIcon'");
    target.list = (ListView) finder.findRequiredView(source, R.id.list, "field 'list'");
    // The progress bar and the up/down arrow are bound through the generic ids progressBar2 and
    // imageView3, so renaming those ids in the layout breaks this binding.
    target.progressList = (ProgressBar) finder.findRequiredView(source, R.id.progressBar2, "field 'progressList'");
    target.iconUpDown = (ImageView) finder.findRequiredView(source, R.id.imageView3, "field 'iconUpDown'");
    target.dragView = (LinearLayout) finder.findRequiredView(source, R.id.dragView, "field 'dragView'");
    // These two use findOptionalView, so they stay null when the layout has no such ids. This
    // matches the @Optional marks on the activity's fields, and any code that reads them must
    // allow for null.
    target.listMenu = (ListView) finder.findOptionalView(source, R.id.listMenu);
    target.drawer = (DrawerLayout) finder.findOptionalView(source, R.id.drawer);
  }

  /**
   * Nulls the same twenty fields that inject assigns. A field added to inject needs a matching
   * line here, or the target keeps holding its old view.
   */
  public static void reset(br.com.lanvato.graficos.DistribuicaoGraficoAtividade target) {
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
    target.imageIcon = null;
    target.list = null;
    target.progressList = null;
    target.iconUpDown = null;
    target.dragView = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
