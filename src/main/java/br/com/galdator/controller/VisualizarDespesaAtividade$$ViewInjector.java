/*
 * Binds the widgets of a VisualizarDespesaAtividade screen to its fields and later clears them.
 * inject looks up each view by resource id in a source through ButterKnife's Finder, casts it to
 * the field's widget type and stores it on the target. reset sets the same 37 fields back to null.
 * The target's code can only use these fields after inject has run and before reset runs; in
 * between, every field refers to a view found in the source.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;

public class VisualizarDespesaAtividade$$ViewInjector {
    /**
     * Fills all 37 fields in a fixed order, one lookup and one cast per field. Each lookup is
     * required, so a view missing from the source makes the lookup fail instead of leaving a null
     * field. A view whose class does not match its field's type throws ClassCastException at its
     * cast. Either failure stops the method, leaving earlier fields set and later ones untouched.
     */
    public static void inject(ButterKnife.Finder finder, VisualizarDespesaAtividade target, Object source) {
        // Reused as scratch for each lookup; it holds only the most recent view and is never
        // returned.
        View view;
        // The quoted text names the target field, not the id, so a lookup error points to the
        // field to check.
        view = finder.findRequiredView(source, R.id.qtRepetir, "field 'qtRepetir'");
        target.qtRepetir = (EditText)view;
        view = finder.findRequiredView(source, R.id.setData, "field 'data'");
        target.data = (EditText)view;
        // Field names need not match ids: the view with id categoria goes into tipoDespesaSpinner.
        // Renaming the field or the id means editing both this pair of lines and reset.
        view = finder.findRequiredView(source, R.id.categoria, "field 'tipoDespesaSpinner'");
        target.tipoDespesaSpinner = (Spinner)view;
        view = finder.findRequiredView(source, R.id.deConta, "field 'capitalSpinner'");
        target.capitalSpinner = (Spinner)view;
        view = finder.findRequiredView(source, R.id.periodo, "field 'periodo'");
        target.periodo = (Spinner)view;
        view = finder.findRequiredView(source, R.id.imagePreview, "field 'imgPreview'");
        target.imgPreview = (ImageView)view;
        view = finder.findRequiredView(source, R.id.descricao, "field 'descricao'");
        target.descricao = (AutoCompleteTextView)view;
        view = finder.findRequiredView(source, R.id.valor, "field 'valor'");
        // The amount field must be the library widget NoEmptyEditText; a plain EditText in the
        // layout would fail this cast.
        target.valor = (NoEmptyEditText)view;
        view = finder.findRequiredView(source, R.id.repetirCheck, "field 'repetirCheck'");
        target.repetirCheck = (CheckBox)view;
        view = finder.findRequiredView(source, R.id.fixa, "field 'fixaCheck'");
        target.fixaCheck = (CheckBox)view;
        view = finder.findRequiredView(source, R.id.efetuadaCheck, "field 'efetuadaCheck'");
        target.efetuadaCheck = (CheckBox)view;
        view = finder.findRequiredView(source, R.id.checkReplicarFixa, "field 'replicarFixaCheck'");
        target.replicarFixaCheck = (CheckBox)view;
        // The layout id layoutPlanejamento is stored in the field layoutParcela.
        view = finder.findRequiredView(source, R.id.layoutPlanejamento, "field 'layoutParcela'");
        target.layoutParcela = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.replicarCategoria, "field 'replicarCategoria'");
        target.replicarCategoria = (CheckBox)view;
        view = finder.findRequiredView(source, R.id.replicarConta, "field 'replicarConta'");
        target.replicarConta = (CheckBox)view;
        view = finder.findRequiredView(source, R.id.replicarValor, "field 'replicarValor'");
        target.replicarValor = (CheckBox)view;
        view = finder.findRequiredView(source, R.id.imageFavorita, "field 'imageFavorita'");
        target.imageFavorita = (ImageView)view;
        // Generic ids such as textView1 and imageView1 are tied to named fields here, so renaming
        // those ids in the layout requires changing these lines.
        view = finder.findRequiredView(source, R.id.textView1, "field 'textLembrarMe'");
        target.textLembrarMe = (TextView)view;
        view = finder.findRequiredView(source, R.id.imageView1, "field 'imageCancel'");
        target.imageCancel = (ImageView)view;
        view = finder.findRequiredView(source, R.id.layoutLembrar, "field 'layoutLembrar'");
        target.layoutLembrar = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.imageFile, "field 'imageFile'");
        target.imageFile = (ImageView)view;
        view = finder.findRequiredView(source, R.id.imageCamera, "field 'imageCamera'");
        target.imageCamera = (ImageView)view;
        // imageView2 and imageView4 both become cancel icons for the image section, as
        // imageCancelImg and imageCancelImg2.
        view = finder.findRequiredView(source, R.id.imageView2, "field 'imageCancelImg'");
        target.imageCancelImg = (ImageView)view;
        view = finder.findRequiredView(source, R.id.imageView4, "field 'imageCancelImg2'");
        target.imageCancelImg2 = (ImageView)view;
        view = finder.findRequiredView(source, R.id.layoutImagem, "field 'layoutImagem'");
        target.layoutImagem = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.layoutButtonImg, "field 'layoutButtonImg'");
        target.layoutButtonImg = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.layoutArquivo, "field 'layoutArquivo'");
        target.layoutArquivo = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.editLocal, "field 'editLocal'");
        target.editLocal = (EditText)view;
        view = finder.findRequiredView(source, R.id.imageCancelLocal, "field 'imageCancelLocal'");
        target.imageCancelLocal = (ImageView)view;
        view = finder.findRequiredView(source, R.id.layoutLocal, "field 'layoutLocal'");
        target.layoutLocal = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.textSalvarContinuar, "field 'textSalvarContinuar'");
        target.textSalvarContinuar = (TextView)view;
        view = finder.findRequiredView(source, R.id.maisInformacoes, "field 'textMaisInformacoes'");
        target.textMaisInformacoes = (TextView)view;
        view = finder.findRequiredView(source, R.id.layoutMaisInformacoes, "field 'layoutMaisInformacoes'");
        target.layoutMaisInformacoes = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
        target.layoutPrincipal = (LinearLayout)view;
        // scrollView1 is the only ScrollView bound, stored as scrollView.
        view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
        target.scrollView = (ScrollView)view;
        view = finder.findRequiredView(source, R.id.repetir_layout, "field 'repetirLayout'");
        target.repetirLayout = (LinearLayout)view;
        // The last binding; every field assigned above has a matching line in reset.
        view = finder.findRequiredView(source, R.id.micro, "field 'micro'");
        target.micro = (ImageView)view;
    }

    /**
     * Sets each of the 37 bound fields to null, in the same order as inject. After this the target
     * no longer refers to any of these views, and target code that reads one of them before the
     * next inject throws NullPointerException. A field added to inject but left out here would
     * keep its view after reset.
     */
    public static void reset(VisualizarDespesaAtividade target) {
        target.qtRepetir = null;
        target.data = null;
        target.tipoDespesaSpinner = null;
        target.capitalSpinner = null;
        target.periodo = null;
        target.imgPreview = null;
        target.descricao = null;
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
        target.layoutMaisInformacoes = null;
        target.layoutPrincipal = null;
        target.scrollView = null;
        target.repetirLayout = null;
        target.micro = null;
    }
}
