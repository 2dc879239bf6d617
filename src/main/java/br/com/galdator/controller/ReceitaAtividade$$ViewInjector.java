/*
 * Binds the views of the ReceitaAtividade form to its fields and clears them again. inject calls
 * findRequiredView for each of the thirty-eight ids, casts each result to its field's widget class
 * and assigns it. reset sets the same fields to null. There are no optional lookups here, so the
 * layout given as source must hold every id listed, with a matching view class.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Holds only static methods and no state of its own; all results are written into the target
 * passed in.
 */
public class ReceitaAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ReceitaAtividade target, Object source) {
    View view;
    // Lookups run in the order written. The first id missing from source ends injection with an
    // error naming the quoted field, and every field before it stays assigned.
    view = finder.findRequiredView(source, R.id.qtRepetir, "field 'qtRepetir'");
    target.qtRepetir = (android.widget.EditText) view;
    // Several fields differ from their ids: setData goes to data, categoria to tipoReceitaSpinner
    // and deConta to capitalSpinner. The quoted text names the field, not the id, so it has to
    // follow a field rename.
    view = finder.findRequiredView(source, R.id.setData, "field 'data'");
    target.data = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.categoria, "field 'tipoReceitaSpinner'");
    target.tipoReceitaSpinner = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.deConta, "field 'capitalSpinner'");
    target.capitalSpinner = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.periodo, "field 'periodo'");
    target.periodo = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.imagePreview, "field 'imgPreview'");
    target.imgPreview = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.valor, "field 'valor'");
    // valor is cast to NoEmptyEditText and, further down, editTags to EtiquetaCompletionView. If
    // the layout puts another view class under either id, the cast throws ClassCastException
    // during injection.
    target.valor = (br.com.brivirix.widget.NoEmptyEditText) view;
    view = finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
    target.descricao = (android.widget.AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.editObservacao, "field 'editObservacao'");
    target.editObservacao = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.layoutLocal, "field 'layoutLocal'");
    target.layoutLocal = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fixa, "field 'fixaCheck'");
    target.fixaCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.checkReplicarFixa, "field 'replicarFixaCheck'");
    target.replicarFixaCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.repetirCheck, "field 'repetirCheck'");
    target.repetirCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.efetuadaCheck, "field 'efetuadaCheck'");
    target.efetuadaCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.repetir_layout, "field 'repetirLayout'");
    target.repetirLayout = (android.widget.LinearLayout) view;
    // The id layoutPlanejamento fills the field layoutParcela; the two names do not match.
    view = finder.findRequiredView(source, R.id.layoutPlanejamento, "field 'layoutParcela'");
    target.layoutParcela = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.replicarCategoria, "field 'replicarCategoria'");
    target.replicarCategoria = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.replicarConta, "field 'replicarConta'");
    target.replicarConta = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.replicarValor, "field 'replicarValor'");
    target.replicarValor = (android.widget.CheckBox) view;
    // Generic ids map to named fields: textView1 goes to textLembrarMe, which is typed as an
    // EditText, imageView1 to imageCancel, imageView2 to imageCancelImg and imageView4 to
    // imageCancelImg2. Renaming these ids in the layout breaks the lookups.
    view = finder.findRequiredView(source, R.id.textView1, "field 'textLembrarMe'");
    target.textLembrarMe = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageCancel'");
    target.imageCancel = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layoutLembrar, "field 'layoutLembrar'");
    target.layoutLembrar = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageFavorita, "field 'imageFavorita'");
    target.imageFavorita = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageFile, "field 'imageFile'");
    target.imageFile = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageCamera, "field 'imageCamera'");
    target.imageCamera = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageCancelImg'");
    target.imageCancelImg = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView4, "field 'imageCancelImg2'");
    target.imageCancelImg2 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layoutImagem, "field 'layoutImagem'");
    target.layoutImagem = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutButtonImg, "field 'layoutButtonImg'");
    target.layoutButtonImg = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutArquivo, "field 'layoutArquivo'");
    target.layoutArquivo = (android.widget.RelativeLayout) view;
    // scrollView1 is cast to a plain ScrollView here, while PrincipalAtividade's injector casts
    // the same id to ObservableScrollView. Each cast only has to match the layout that its own
    // activity uses.
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.scrollView = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.textSalvarContinuar, "field 'textSalvarContinuar'");
    target.textSalvarContinuar = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.maisInformacoes, "field 'textMaisInformacoes'");
    target.textMaisInformacoes = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layoutMaisInformacoes, "field 'layoutMaisInformacoes'");
    target.layoutMaisInformacoes = (android.widget.LinearLayout) view;
    // layoutPrincipal shares its id with PrincipalAtividade's injector but is looked up separately
    // in this activity's source.
    view = finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
    target.layoutPrincipal = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.micro, "field 'micro'");
    target.micro = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.editTags, "field 'editTags'");
    target.editTags = (br.com.brivirix.widget.EtiquetaCompletionView) view;
    view = finder.findRequiredView(source, R.id.moeda, "field 'textMoeda'");
    target.textMoeda = (android.widget.TextView) view;
  }

  /**
   * Nulls all thirty-eight fields set by inject, in the same order, so the activity drops its
   * references to the views.
   */
  public static void reset(ReceitaAtividade target) {
    target.qtRepetir = null;
    target.data = null;
    target.tipoReceitaSpinner = null;
    target.capitalSpinner = null;
    target.periodo = null;
    target.imgPreview = null;
    target.valor = null;
    target.descricao = null;
    target.editObservacao = null;
    target.layoutLocal = null;
    target.fixaCheck = null;
    target.replicarFixaCheck = null;
    target.repetirCheck = null;
    target.efetuadaCheck = null;
    target.repetirLayout = null;
    target.layoutParcela = null;
    target.replicarCategoria = null;
    target.replicarConta = null;
    target.replicarValor = null;
    target.textLembrarMe = null;
    target.imageCancel = null;
    target.layoutLembrar = null;
    target.imageFavorita = null;
    target.imageFile = null;
    target.imageCamera = null;
    target.imageCancelImg = null;
    target.imageCancelImg2 = null;
    target.layoutImagem = null;
    target.layoutButtonImg = null;
    target.layoutArquivo = null;
    target.scrollView = null;
    target.textSalvarContinuar = null;
    target.textMaisInformacoes = null;
    target.layoutMaisInformacoes = null;
    target.layoutPrincipal = null;
    target.micro = null;
    target.editTags = null;
    target.textMoeda = null;
  }
}
