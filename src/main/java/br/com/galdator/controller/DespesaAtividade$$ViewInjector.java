/*
 * Binds the views of the expense-entry screen to the fields of a DespesaAtividade. inject finds
 * each layout id inside source through a ButterKnife finder, casts the view to the field's
 * declared widget type and stores it in the target. reset sets the same forty fields back to null.
 * inject has to run before any of these fields are read, and reset drops the references once the
 * views are no longer wanted. The quoted string passed with each lookup names the field and is
 * used only when the finder reports a missing view.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

public class DespesaAtividade$$ViewInjector {
  /**
   * Each pair of lines is one binding. findRequiredView searches source for the id and fails with
   * an error quoting the description when no view has that id. The cast then throws
   * ClassCastException if the view belongs to another class than the field, so the layout and the
   * field types must agree. The local view is reused for every lookup.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.DespesaAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qtRepetir, "field 'qtRepetir'");
    target.qtRepetir = (android.widget.EditText) view;
    // The id and the field name differ here: the view with id setData lands in the field data.
    // That is why each description quotes the field name and not the id.
    view = finder.findRequiredView(source, R.id.setData, "field 'data'");
    target.data = (android.widget.EditText) view;
    // The spinner under id categoria becomes tipoDespesaSpinner, and the one under deConta becomes
    // capitalSpinner.
    view = finder.findRequiredView(source, R.id.categoria, "field 'tipoDespesaSpinner'");
    target.tipoDespesaSpinner = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.deConta, "field 'capitalSpinner'");
    target.capitalSpinner = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.periodo, "field 'periodo'");
    target.periodo = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.imagePreview, "field 'imgPreview'");
    target.imgPreview = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
    target.descricao = (android.widget.AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.editObservacao, "field 'editObservacao'");
    target.editObservacao = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.valor, "field 'valor'");
    // The view under valor must be a br.com.brivirix.widget.NoEmptyEditText, not a plain EditText,
    // or the cast throws.
    target.valor = (br.com.brivirix.widget.NoEmptyEditText) view;
    view = finder.findRequiredView(source, R.id.repetirCheck, "field 'repetirCheck'");
    target.repetirCheck = (android.widget.CheckBox) view;
    // The check box with id fixa is stored as fixaCheck, and the layout with id layoutPlanejamento
    // further down is stored as layoutParcela.
    view = finder.findRequiredView(source, R.id.fixa, "field 'fixaCheck'");
    target.fixaCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.efetuadaCheck, "field 'efetuadaCheck'");
    target.efetuadaCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.checkReplicarFixa, "field 'replicarFixaCheck'");
    target.replicarFixaCheck = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.layoutPlanejamento, "field 'layoutParcela'");
    target.layoutParcela = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.replicarCategoria, "field 'replicarCategoria'");
    target.replicarCategoria = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.replicarConta, "field 'replicarConta'");
    target.replicarConta = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.replicarValor, "field 'replicarValor'");
    target.replicarValor = (android.widget.CheckBox) view;
    view = finder.findRequiredView(source, R.id.imageFavorita, "field 'imageFavorita'");
    target.imageFavorita = (android.widget.ImageView) view;
    // Generic ids are mapped to named fields: textView1 to textLembrarMe and imageView1 to
    // imageCancel. Further down, imageView2 and imageView4 go to imageCancelImg and
    // imageCancelImg2. textView1 is cast to EditText, so the view must be an EditText despite its
    // id.
    view = finder.findRequiredView(source, R.id.textView1, "field 'textLembrarMe'");
    target.textLembrarMe = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageCancel'");
    target.imageCancel = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layoutLembrar, "field 'layoutLembrar'");
    target.layoutLembrar = (android.widget.RelativeLayout) view;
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
    view = finder.findRequiredView(source, R.id.editLocal, "field 'editLocal'");
    target.editLocal = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.imageCancelLocal, "field 'imageCancelLocal'");
    target.imageCancelLocal = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.layoutLocal, "field 'layoutLocal'");
    target.layoutLocal = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.textSalvarContinuar, "field 'textSalvarContinuar'");
    target.textSalvarContinuar = (android.widget.TextView) view;
    // The text view with id maisInformacoes is stored as textMaisInformacoes. The next binding
    // needs an EtiquetaCompletionView from the same widget package as valor.
    view = finder.findRequiredView(source, R.id.maisInformacoes, "field 'textMaisInformacoes'");
    target.textMaisInformacoes = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.editTags, "field 'editTags'");
    target.editTags = (br.com.brivirix.widget.EtiquetaCompletionView) view;
    view = finder.findRequiredView(source, R.id.layoutMaisInformacoes, "field 'layoutMaisInformacoes'");
    target.layoutMaisInformacoes = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
    target.layoutPrincipal = (android.widget.LinearLayout) view;
    // The view with id scrollView1 becomes scrollView, and two bindings further down the one with
    // id moeda becomes textMoeda.
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.scrollView = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.repetir_layout, "field 'repetirLayout'");
    target.repetirLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.micro, "field 'micro'");
    target.micro = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.moeda, "field 'textMoeda'");
    target.textMoeda = (android.widget.TextView) view;
  }

  /**
   * Sets every field that inject filled back to null, in the same order, and does nothing to the
   * views themselves. After this call the target's view fields must not be used until inject runs
   * again.
   */
  public static void reset(br.com.galdator.controller.DespesaAtividade target) {
    target.qtRepetir = null;
    target.data = null;
    target.tipoDespesaSpinner = null;
    target.capitalSpinner = null;
    target.periodo = null;
    target.imgPreview = null;
    target.descricao = null;
    target.editObservacao = null;
    target.valor = null;
    target.repetirCheck = null;
    target.fixaCheck = null;
    target.efetuadaCheck = null;
    target.replicarFixaCheck = null;
    target.layoutParcela = null;
    target.replicarCategoria = null;
    target.replicarConta = null;
    target.replicarValor = null;
    target.imageFavorita = null;
    target.textLembrarMe = null;
    target.imageCancel = null;
    target.layoutLembrar = null;
    target.imageFile = null;
    target.imageCamera = null;
    target.imageCancelImg = null;
    target.imageCancelImg2 = null;
    target.layoutImagem = null;
    target.layoutButtonImg = null;
    target.layoutArquivo = null;
    target.editLocal = null;
    target.imageCancelLocal = null;
    target.layoutLocal = null;
    target.textSalvarContinuar = null;
    target.textMaisInformacoes = null;
    target.editTags = null;
    target.layoutMaisInformacoes = null;
    target.layoutPrincipal = null;
    target.scrollView = null;
    target.repetirLayout = null;
    target.micro = null;
    target.textMoeda = null;
  }
}
