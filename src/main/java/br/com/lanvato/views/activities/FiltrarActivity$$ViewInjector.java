/*
 * Binds the view fields of FiltrarActivity to the views of its layout, and clears those bindings
 * again. inject looks up each field's view by resource id through the ButterKnife finder and casts
 * it to the field's declared type. reset sets the same 22 fields back to null. The finder and
 * source parameters let one routine serve any object that holds the views. The two methods must
 * cover the same fields so that no view stays referenced after reset.
 */
package br.com.lanvato.views.activities;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wefika.flowlayout.FlowLayout;

public class FiltrarActivity$$ViewInjector {
    /**
     * Runs the lookups in field order, and findRequiredView treats every view as mandatory. The
     * quoted description names the field so that a missing id can be reported against it. Several
     * ids differ from their field names: for example, R.id.appBar feeds appBarLayout and
     * R.id.editConta feeds contaEditText.
     */
    public static void inject(ButterKnife.Finder finder, FiltrarActivity target, Object source) {
        target.appBarLayout = (AppBarLayout) finder.findRequiredView(source, R.id.appBar, "field 'appBarLayout'");
        target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        target.statusSpinner = (Spinner) finder.findRequiredView(source, R.id.statusSpinner, "field 'statusSpinner'");
        target.ordernarSpinner = (Spinner) finder.findRequiredView(source, R.id.ordenarSpinner, "field 'ordernarSpinner'");
        target.contaEditText = (EditText) finder.findRequiredView(source, R.id.editConta, "field 'contaEditText'");
        target.categoriasEditText = (EditText) finder.findRequiredView(source, R.id.editCategoria, "field 'categoriasEditText'");
        target.tagsEditText = (EditText) finder.findRequiredView(source, R.id.editTags, "field 'tagsEditText'");
        target.inicioEditText = (EditText) finder.findRequiredView(source, R.id.dataInicio, "field 'inicioEditText'");
        target.finalEditText = (EditText) finder.findRequiredView(source, R.id.dataFinal, "field 'finalEditText'");
        target.editNomeFiltro = (EditText) finder.findRequiredView(source, R.id.editNomeFiltro, "field 'editNomeFiltro'");
        target.categoriasLayout = (LinearLayout) finder.findRequiredView(source, R.id.categoriasLayout, "field 'categoriasLayout'");
        target.ordenarLayout = (LinearLayout) finder.findRequiredView(source, R.id.ordenarLayout, "field 'ordenarLayout'");
        target.periodoLayout = (LinearLayout) finder.findRequiredView(source, R.id.periodoLayout, "field 'periodoLayout'");
        target.checkFiltrarPeriodo = (Switch) finder.findRequiredView(source, R.id.checkFiltrarPeriodo, "field 'checkFiltrarPeriodo'");
        target.checkSalvarFiltro = (Switch) finder.findRequiredView(source, R.id.checkSalvarFiltro, "field 'checkSalvarFiltro'");
        // The three cancel icons are declared as plain View, so their results are stored without a
        // cast.
        target.iconCancelCategorias = finder.findRequiredView(source, R.id.iconCancelCategorias, "field 'iconCancelCategorias'");
        target.iconCancelContas = finder.findRequiredView(source, R.id.iconCancelContas, "field 'iconCancelContas'");
        target.iconCancelTags = finder.findRequiredView(source, R.id.iconCancelTags, "field 'iconCancelTags'");
        target.layoutCategoriaChips = (FlowLayout) finder.findRequiredView(source, R.id.layoutCategoriaChips, "field 'layoutCategoriaChips'");
        target.layoutContasChips = (FlowLayout) finder.findRequiredView(source, R.id.layoutContasChips, "field 'layoutContasChips'");
        target.layoutTagsChips = (FlowLayout) finder.findRequiredView(source, R.id.layoutTagsChips, "field 'layoutTagsChips'");
        target.floatingActionButton = (FloatingActionButton) finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
    }

    /**
     * Clears every field that inject assigned, so the views can be released while the activity
     * object remains. After this, any access to these fields hits null until inject runs again.
     */
    public static void reset(FiltrarActivity target) {
        target.appBarLayout = null;
        target.collapsingToolbarLayout = null;
        target.statusSpinner = null;
        target.ordernarSpinner = null;
        target.contaEditText = null;
        target.categoriasEditText = null;
        target.tagsEditText = null;
        target.inicioEditText = null;
        target.finalEditText = null;
        target.editNomeFiltro = null;
        target.categoriasLayout = null;
        target.ordenarLayout = null;
        target.periodoLayout = null;
        target.checkFiltrarPeriodo = null;
        target.checkSalvarFiltro = null;
        target.iconCancelCategorias = null;
        target.iconCancelContas = null;
        target.iconCancelTags = null;
        target.layoutCategoriaChips = null;
        target.layoutContasChips = null;
        target.layoutTagsChips = null;
        target.floatingActionButton = null;
    }
}
