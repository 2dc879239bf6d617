/*
 * Binds the view fields of a PieGraphFragment to the views of an inflated layout, and later clears
 * them. inject looks up each resource id through the ButterKnife Finder on the given source and
 * casts the view to the field's declared type. reset sets each field that inject assigns back to
 * null. The two methods keep the same field list, so a field added to only one of them is either
 * never bound or never released.
 */
package br.com.lanvato.graficos;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;

public class PieGraphFragment$$ViewInjector
{
    /**
     * Runs once the fragment's layout exists, because every lookup is made against source.
     * findRequiredView gets a field description for its error text, so a missing id is reported
     * under the field's name. Each cast must match the widget type declared in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final PieGraphFragment target, Object source)
    {
        target.textSemDados = (TextView) finder.findRequiredView(source, R.id.textSemDados, "field 'textSemDados'");
        target.layoutGrafico = (LinearLayout) finder.findRequiredView(source, R.id.layoutGrafico, "field 'layoutGrafico'");
        target.layoutSemDados = (LinearLayout) finder.findRequiredView(source, R.id.layoutSemDados, "field 'layoutSemDados'");
        target.textTitulo = (TextView) finder.findRequiredView(source, R.id.textTitulo, "field 'textTitulo'");
        target.textEfetuadas = (TextView) finder.findRequiredView(source, R.id.textEfetuadas, "field 'textEfetuadas'");
        target.valorEfetuadas = (TextView) finder.findRequiredView(source, R.id.valorEfetuadas, "field 'valorEfetuadas'");
        target.layoutEfetuadas = (RelativeLayout) finder.findRequiredView(source, R.id.layoutEfetuadas, "field 'layoutEfetuadas'");
        target.textPendentes = (TextView) finder.findRequiredView(source, R.id.textPendentes, "field 'textPendentes'");
        target.valorPendentes = (TextView) finder.findRequiredView(source, R.id.valorPendentes, "field 'valorPendentes'");
        target.layoutPendentes = (RelativeLayout) finder.findRequiredView(source, R.id.layoutPendentes, "field 'layoutPendentes'");
        target.textTotal = (TextView) finder.findRequiredView(source, R.id.textTotal, "field 'textTotal'");
        target.valorTotal = (TextView) finder.findRequiredView(source, R.id.valorTotal, "field 'valorTotal'");
        // mListView is bound to the id list but is a LinearLayout, and the fragment adds rows to
        // it directly.
        target.mListView = (LinearLayout) finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mScrollView = (ScrollView) finder.findRequiredView(source, R.id.scrollView1, "field 'mScrollView'");
        target.mPieChart = (PieChart) finder.findRequiredView(source, R.id.chart1, "field 'mPieChart'");
        target.iconSort = (ImageView) finder.findRequiredView(source, R.id.iconSort, "field 'iconSort'");
        target.layoutRelatorios = (RelativeLayout) finder.findRequiredView(source, R.id.layoutRelatorios, "field 'layoutRelatorios'");
        target.layoutDetail = (LinearLayout) finder.findRequiredView(source, R.id.detail, "field 'layoutDetail'");
        target.card_detail = (LinearLayout) finder.findRequiredView(source, R.id.card_detail, "field 'card_detail'");
        // The arrow ids are swapped relative to their order here: imageView2 is the next-month
        // control and imageView1 is the previous-month control. Exchanging them would reverse
        // month navigation.
        target.mesSeguinte = (ImageView) finder.findRequiredView(source, R.id.imageView2, "field 'mesSeguinte'");
        target.mesAnterior = (ImageView) finder.findRequiredView(source, R.id.imageView1, "field 'mesAnterior'");
        target.mesNome = (TextView) finder.findRequiredView(source, R.id.mesNome, "field 'mesNome'");
        target.layoutGeral = (LinearLayout) finder.findRequiredView(source, R.id.layoutGeral, "field 'layoutGeral'");
        // layoutPeriodo and cardGeral are declared as plain View, so their lookups take no cast.
        target.layoutPeriodo = finder.findRequiredView(source, R.id.layoutPeriodo, "field 'layoutPeriodo'");
        target.textPath = (TextView) finder.findRequiredView(source, R.id.textPath, "field 'textPath'");
        target.cardGeral = finder.findRequiredView(source, R.id.cardGeral, "field 'cardGeral'");
    }

    /**
     * Drops every view reference taken by inject. After this call, any fragment method that
     * touches these fields throws a NullPointerException until inject runs again.
     */
    public static void reset(PieGraphFragment target)
    {
        target.textSemDados = null;
        target.layoutGrafico = null;
        target.layoutSemDados = null;
        target.textTitulo = null;
        target.textEfetuadas = null;
        target.valorEfetuadas = null;
        target.layoutEfetuadas = null;
        target.textPendentes = null;
        target.valorPendentes = null;
        target.layoutPendentes = null;
        target.textTotal = null;
        target.valorTotal = null;
        target.mListView = null;
        target.mScrollView = null;
        target.mPieChart = null;
        target.iconSort = null;
        target.layoutRelatorios = null;
        target.layoutDetail = null;
        target.card_detail = null;
        target.mesSeguinte = null;
        target.mesAnterior = null;
        target.mesNome = null;
        target.layoutGeral = null;
        target.layoutPeriodo = null;
        target.textPath = null;
        target.cardGeral = null;
    }
}
