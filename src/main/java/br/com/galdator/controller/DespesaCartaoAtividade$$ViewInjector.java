/*
 * Binds each view field of DespesaCartaoAtividade to the widget with the matching layout id, and
 * later clears those fields. inject runs first: it looks up all twenty-three widgets in source
 * through the finder and casts each one to its field's type. reset later sets the same fields back
 * to null. Both methods must cover the same set of fields, so a field added to one belongs in the
 * other too.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.brivirix.widget.EtiquetaCompletionView;
import br.com.brivirix.widget.NoEmptyAutoCompleteEditText;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;

public class DespesaCartaoAtividade$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids fails here
   * instead of leaving a null field; the quoted string names the field in that failure message.
   * The casts are not checked at compile time, so a widget of another class under the same id
   * throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final DespesaCartaoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.valorParcelado, "field 'valorParcelado'");
    target.valorParcelado = (EditText) view;
    view = finder.findRequiredView(source, R.id.quantidade, "field 'quantidade'");
    target.quantidade = (EditText) view;
    view = finder.findRequiredView(source, R.id.tipoDespesa, "field 'tipoDespesaSpinner'");
    target.tipoDespesaSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.deCartao, "field 'cartaoSpinner'");
    target.cartaoSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.paraFatura, "field 'paraFaturaSpinner'");
    target.paraFaturaSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
    target.descricao = (NoEmptyAutoCompleteEditText) view;
    view = finder.findRequiredView(source, R.id.valor, "field 'valor'");
    target.valor = (NoEmptyEditText) view;
    // Field and id names differ in places: the parcelado checkbox feeds repetirCheck, and
    // layoutPlanejamento feeds layoutParcela. Renaming either side means updating this pairing.
    view = finder.findRequiredView(source, R.id.parcelado, "field 'repetirCheck'");
    target.repetirCheck = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.checkFixa, "field 'checkFixa'");
    target.checkFixa = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.repetir_layout, "field 'repetirLayout'");
    target.repetirLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutPlanejamento, "field 'layoutParcela'");
    target.layoutParcela = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutFixa, "field 'layoutFixa'");
    target.layoutFixa = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.replicarCategoria, "field 'replicarCategoria'");
    target.replicarCategoria = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.replicarConta, "field 'replicarConta'");
    target.replicarConta = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.replicarValor, "field 'replicarValor'");
    target.replicarValor = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
    target.layoutPrincipal = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutParcelado, "field 'layoutParcelado'");
    target.layoutParcelado = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    // editTags is cast to the project's tag-token view, which the activity fills with Etiqueta
    // objects and reads back when saving tags.
    view = finder.findRequiredView(source, R.id.editTags, "field 'editTags'");
    target.editTags = (EtiquetaCompletionView) view;
    view = finder.findRequiredView(source, R.id.maisInformacoes, "field 'textMaisInformacoes'");
    target.textMaisInformacoes = (TextView) view;
    view = finder.findRequiredView(source, R.id.layoutMaisInformacoes, "field 'layoutMaisInformacoes'");
    target.layoutMaisInformacoes = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.moeda, "field 'textMoeda'");
    target.textMoeda = (TextView) view;
    view = finder.findRequiredView(source, R.id.editObservacao, "field 'editObservacao'");
    target.editObservacao = (EditText) view;
  }

  /**
   * Nulls every field that inject set, dropping the activity's references to its widgets. The
   * EditText field data is looked up by hand in the activity, and this method does not touch it.
   */
  public static void reset(DespesaCartaoAtividade target) {
    target.valorParcelado = null;
    target.quantidade = null;
    target.tipoDespesaSpinner = null;
    target.cartaoSpinner = null;
    target.paraFaturaSpinner = null;
    target.descricao = null;
    target.valor = null;
    target.repetirCheck = null;
    target.checkFixa = null;
    target.repetirLayout = null;
    target.layoutParcela = null;
    target.layoutFixa = null;
    target.replicarCategoria = null;
    target.replicarConta = null;
    target.replicarValor = null;
    target.layoutPrincipal = null;
    target.layoutParcelado = null;
    target.scrollView = null;
    target.editTags = null;
    target.textMaisInformacoes = null;
    target.layoutMaisInformacoes = null;
    target.textMoeda = null;
    target.editObservacao = null;
  }
}
