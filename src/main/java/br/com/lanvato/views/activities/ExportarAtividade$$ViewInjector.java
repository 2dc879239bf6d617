/*
 * Binds the views of the ExportarAtividade layout to that activity's fields, and releases them
 * again. inject looks up each view by resource id in source through the ButterKnife Finder and
 * casts it to its field's type. reset nulls the same fourteen fields. inject has to run once the
 * layout is in place, because every lookup is required.
 */
package br.com.lanvato.views.activities;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.wefika.flowlayout.FlowLayout;

public class ExportarAtividade$$ViewInjector {
  /**
   * Each findRequiredView call fails with an exception when the id is absent from source; the
   * quoted description names the field in that message. A single missing view aborts the whole
   * binding.
   */
  public static void inject(ButterKnife.Finder finder, final ExportarAtividade target, Object source) {
    target.tipoSpinner = (Spinner) finder.findRequiredView(source, R.id.tipoSpinner, "field 'tipoSpinner'");
    target.dataInicio = (EditText) finder.findRequiredView(source, R.id.dataInicio, "field 'dataInicio'");
    target.dataFinal = (EditText) finder.findRequiredView(source, R.id.dataFinal, "field 'dataFinal'");
    target.pdfButton = (Button) finder.findRequiredView(source, R.id.pdf, "field 'pdfButton'");
    target.xlsButton = (Button) finder.findRequiredView(source, R.id.xls, "field 'xlsButton'");
    target.csvButton = (Button) finder.findRequiredView(source, R.id.csv, "field 'csvButton'");
    target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.layoutProgress = (LinearLayout) finder.findRequiredView(source, R.id.layoutProgress, "field 'layoutProgress'");
    target.contaEditText = (EditText) finder.findRequiredView(source, R.id.editConta, "field 'contaEditText'");
    // No cast here because the field is declared as a plain View, so any widget type with this id
    // binds.
    target.iconCancelContas = finder.findRequiredView(source, R.id.iconCancelContas, "field 'iconCancelContas'");
    target.layoutContasChips = (FlowLayout) finder.findRequiredView(source, R.id.layoutContasChips, "field 'layoutContasChips'");
    target.layoutCategoriaChips = (FlowLayout) finder.findRequiredView(source, R.id.layoutCategoriaChips, "field 'layoutCategoriaChips'");
    target.iconCancelCategorias = finder.findRequiredView(source, R.id.iconCancelCategorias, "field 'iconCancelCategorias'");
    target.categoriasEditText = (EditText) finder.findRequiredView(source, R.id.editCategoria, "field 'categoriasEditText'");
  }

  /**
   * Clears every reference that inject set, so the views are not held after the activity lets go
   * of its layout.
   */
  public static void reset(ExportarAtividade target) {
    target.tipoSpinner = null;
    target.dataInicio = null;
    target.dataFinal = null;
    target.pdfButton = null;
    target.xlsButton = null;
    target.csvButton = null;
    target.scrollView = null;
    target.layoutProgress = null;
    target.contaEditText = null;
    target.iconCancelContas = null;
    target.layoutContasChips = null;
    target.layoutCategoriaChips = null;
    target.iconCancelCategorias = null;
    target.categoriasEditText = null;
  }
}
