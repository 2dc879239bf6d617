/*
 * Binds the views of a DespesaCartaoAtividade layout to that activity's fields, and later clears
 * them. inject looks up each view by resource id through the ButterKnife finder, casts it to the
 * field's widget type and stores it in the target. reset sets the same fields back to null. inject
 * has to run before the activity uses these fields, and after reset every one of them reads as
 * null.
 */
package br.com.lanvato.views.activities;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.widgets.EtiquetaCompletionView;
import br.com.lanvato.widgets.NoEmptyAutoCompleteEditText;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;

/**
 * Only static methods, with no state of its own; all binding state lives in the target's fields.
 */
public class DespesaCartaoAtividade$$ViewInjector {

	/**
	 * source is the object the finder searches in. Each lookup is required, so a layout missing
	 * one of these ids stops injection at that field, and the finder's failure message carries the
	 * quoted field description. Fields assigned before that point stay set.
	 */
	public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.DespesaCartaoAtividade target, Object source) {
		// The cast is checked at run time, so changing the widget class behind an id in the layout
		// makes the matching line throw ClassCastException.
		target.valorParcelado = (EditText)finder.findRequiredView(source, R.id.valorParcelado, "field 'valorParcelado'");
		target.quantidade = (EditText)finder.findRequiredView(source, R.id.quantidade, "field 'quantidade'");
		// Field names and ids differ in places: tipoDespesaSpinner binds tipoDespesa,
		// cartaoSpinner binds deCartao, paraFaturaSpinner binds paraFatura, repetirCheck binds
		// parcelado and scrollView binds scrollView1. Renaming an id means editing the id, not the
		// field.
		target.tipoDespesaSpinner = (Spinner)finder.findRequiredView(source, R.id.tipoDespesa, "field 'tipoDespesaSpinner'");
		target.cartaoSpinner = (Spinner)finder.findRequiredView(source, R.id.deCartao, "field 'cartaoSpinner'");
		target.paraFaturaSpinner = (Spinner)finder.findRequiredView(source, R.id.paraFatura, "field 'paraFaturaSpinner'");
		target.descricao = (NoEmptyAutoCompleteEditText)finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
		target.valor = (NoEmptyEditText)finder.findRequiredView(source, R.id.valor, "field 'valor'");
		target.repetirCheck = (CheckBox)finder.findRequiredView(source, R.id.parcelado, "field 'repetirCheck'");
		target.checkFixa = (CheckBox)finder.findRequiredView(source, R.id.checkFixa, "field 'checkFixa'");
		target.repetirLayout = (RelativeLayout)finder.findRequiredView(source, R.id.repetir_layout, "field 'repetirLayout'");
		target.layoutFixa = (LinearLayout)finder.findRequiredView(source, R.id.layoutFixa, "field 'layoutFixa'");
		target.layoutPrincipal = (LinearLayout)finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
		target.layoutParcelado = (LinearLayout)finder.findRequiredView(source, R.id.layoutParcelado, "field 'layoutParcelado'");
		target.scrollView = (ScrollView)finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
		target.editTags = (EtiquetaCompletionView)finder.findRequiredView(source, R.id.editTags, "field 'editTags'");
		target.textMaisInformacoes = (TextView)finder.findRequiredView(source, R.id.maisInformacoes, "field 'textMaisInformacoes'");
		target.layoutMaisInformacoes = (LinearLayout)finder.findRequiredView(source, R.id.layoutMaisInformacoes, "field 'layoutMaisInformacoes'");
		target.textMoeda = (TextView)finder.findRequiredView(source, R.id.moeda, "field 'textMoeda'");
		target.editObservacao = (EditText)finder.findRequiredView(source, R.id.editObservacao, "field 'editObservacao'");
		target.infoTextParcela = (TextView)finder.findRequiredView(source, R.id.info_text_parcela, "field 'infoTextParcela'");
		target.iconInfoParcelada = (ImageView)finder.findRequiredView(source, R.id.icon_info_parcelada, "field 'iconInfoParcelada'");
		target.textConversao = (TextView)finder.findRequiredView(source, R.id.textConversao, "field 'textConversao'");
		target.textSave = (TextView)finder.findRequiredView(source, R.id.textSave, "field 'textSave'");
	}

	/**
	 * Nulls each field that inject assigns, so the activity keeps no references to the old view
	 * tree. It calls nothing on the views themselves.
	 */
	public static void reset(br.com.lanvato.views.activities.DespesaCartaoAtividade target) {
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
		target.layoutFixa = null;
		target.layoutPrincipal = null;
		target.layoutParcelado = null;
		target.scrollView = null;
		target.editTags = null;
		target.textMaisInformacoes = null;
		target.layoutMaisInformacoes = null;
		target.textMoeda = null;
		target.editObservacao = null;
		target.infoTextParcela = null;
		target.iconInfoParcelada = null;
		target.textConversao = null;
		target.textSave = null;
	}
}
