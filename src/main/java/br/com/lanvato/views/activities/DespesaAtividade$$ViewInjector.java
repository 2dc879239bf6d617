/*
 * Binds the expense form's 41 view fields to views found by id in a source, and clears them again.
 * inject looks up each id through the finder, casts the view to the field's widget type and stores
 * it on the target. reset nulls the same 41 fields so the target stops holding the views. The two
 * lists match field for field and must be changed together.
 */
package br.com.lanvato.views.activities;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class DespesaAtividade$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing and names the field from its last argument; a
   * view of a different class fails at the cast. Several field names differ from their ids, so
   * when looking for a field in the layout, search for the id shown here.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.DespesaAtividade target, Object source) {
    target.qtRepetir = (android.widget.EditText) finder.findRequiredView(source, R.id.qtRepetir, "field 'qtRepetir'");
    // The data field is bound to the setData id.
    target.data = (android.widget.EditText) finder.findRequiredView(source, R.id.setData, "field 'data'");
    // The two spinners come from the ids categoria and deConta, not from ids named after the
    // fields.
    target.tipoDespesaSpinner = (android.widget.Spinner) finder.findRequiredView(source, R.id.categoria, "field 'tipoDespesaSpinner'");
    target.capitalSpinner = (android.widget.Spinner) finder.findRequiredView(source, R.id.deConta, "field 'capitalSpinner'");
    target.periodo = (android.widget.Spinner) finder.findRequiredView(source, R.id.periodo, "field 'periodo'");
    target.imgPreview = (android.widget.ImageView) finder.findRequiredView(source, R.id.imagePreview, "field 'imgPreview'");
    target.descricao = (android.widget.AutoCompleteTextView) finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
    target.editObservacao = (android.widget.EditText) finder.findRequiredView(source, R.id.editObservacao, "field 'editObservacao'");
    // valor must be declared in the layout as NoEmptyEditText, not as a plain EditText, or this
    // cast fails.
    target.valor = (br.com.lanvato.widgets.NoEmptyEditText) finder.findRequiredView(source, R.id.valor, "field 'valor'");
    target.repetirCheck = (android.widget.CheckBox) finder.findRequiredView(source, R.id.repetirCheck, "field 'repetirCheck'");
    // fixaCheck is bound to the id fixa.
    target.fixaCheck = (android.widget.CheckBox) finder.findRequiredView(source, R.id.fixa, "field 'fixaCheck'");
    target.efetuadaCheck = (android.widget.CheckBox) finder.findRequiredView(source, R.id.efetuadaCheck, "field 'efetuadaCheck'");
    target.imageFavorita = (android.widget.ImageView) finder.findRequiredView(source, R.id.imageFavorita, "field 'imageFavorita'");
    // textLembrarMe is an EditText under the generic id textView1, and imageCancel on the next
    // line uses imageView1.
    target.textLembrarMe = (android.widget.EditText) finder.findRequiredView(source, R.id.textView1, "field 'textLembrarMe'");
    target.imageCancel = (android.widget.ImageView) finder.findRequiredView(source, R.id.imageView1, "field 'imageCancel'");
    target.layoutLembrar = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layoutLembrar, "field 'layoutLembrar'");
    target.imageFile = (android.widget.ImageView) finder.findRequiredView(source, R.id.imageFile, "field 'imageFile'");
    target.imageCamera = (android.widget.ImageView) finder.findRequiredView(source, R.id.imageCamera, "field 'imageCamera'");
    // imageCancelImg and imageCancelImg2 use the ids imageView2 and imageView4; no imageView3 is
    // looked up here.
    target.imageCancelImg = (android.widget.ImageView) finder.findRequiredView(source, R.id.imageView2, "field 'imageCancelImg'");
    target.imageCancelImg2 = (android.widget.ImageView) finder.findRequiredView(source, R.id.imageView4, "field 'imageCancelImg2'");
    target.layoutImagem = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layoutImagem, "field 'layoutImagem'");
    target.layoutButtonImg = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutButtonImg, "field 'layoutButtonImg'");
    target.layoutArquivo = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layoutArquivo, "field 'layoutArquivo'");
    target.editLocal = (android.widget.EditText) finder.findRequiredView(source, R.id.editLocal, "field 'editLocal'");
    target.imageCancelLocal = (android.widget.ImageView) finder.findRequiredView(source, R.id.imageCancelLocal, "field 'imageCancelLocal'");
    target.layoutLocal = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layoutLocal, "field 'layoutLocal'");
    target.textSalvarContinuar = (android.widget.TextView) finder.findRequiredView(source, R.id.textSalvarContinuar, "field 'textSalvarContinuar'");
    // textMaisInformacoes is bound to the id maisInformacoes.
    target.textMaisInformacoes = (android.widget.TextView) finder.findRequiredView(source, R.id.maisInformacoes, "field 'textMaisInformacoes'");
    // editTags must be an EtiquetaCompletionView in the layout for this cast to succeed.
    target.editTags = (br.com.lanvato.widgets.EtiquetaCompletionView) finder.findRequiredView(source, R.id.editTags, "field 'editTags'");
    target.layoutMaisInformacoes = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutMaisInformacoes, "field 'layoutMaisInformacoes'");
    target.layoutPrincipal = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
    // scrollView is bound to the id scrollView1.
    target.scrollView = (android.widget.ScrollView) finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.repetirLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.repetir_layout, "field 'repetirLayout'");
    target.micro = (android.widget.ImageView) finder.findRequiredView(source, R.id.micro, "field 'micro'");
    // textMoeda uses the id moeda.
    target.textMoeda = (android.widget.TextView) finder.findRequiredView(source, R.id.moeda, "field 'textMoeda'");
    target.iconInfoParcelada = (android.widget.ImageView) finder.findRequiredView(source, R.id.icon_info_parcelada, "field 'iconInfoParcelada'");
    target.infoTextParcela = (android.widget.TextView) finder.findRequiredView(source, R.id.info_text_parcela, "field 'infoTextParcela'");
    target.layoutRepetirPersonalizado = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutRepetirPersonalizado, "field 'layoutRepetirPersonalizado'");
    target.qtDias = (android.widget.EditText) finder.findRequiredView(source, R.id.qtDias, "field 'qtDias'");
    target.textConversao = (android.widget.TextView) finder.findRequiredView(source, R.id.textConversao, "field 'textConversao'");
    target.textSave = (android.widget.TextView) finder.findRequiredView(source, R.id.textSave, "field 'textSave'");
  }

  /**
   * Clears every field that inject set, in the same order, so no view stays referenced from the
   * target.
   */
  public static void reset(br.com.lanvato.views.activities.DespesaAtividade target) {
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
    target.iconInfoParcelada = null;
    target.infoTextParcela = null;
    target.layoutRepetirPersonalizado = null;
    target.qtDias = null;
    target.textConversao = null;
    target.textSave = null;
  }
}
