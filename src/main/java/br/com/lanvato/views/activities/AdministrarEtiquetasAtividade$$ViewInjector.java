/*
 * Binds the activity's view fields to views found by id in a source object, and clears them again.
 * inject looks each id up through the finder and casts the result to the field's type. Seven
 * lookups are required, while the menu list and the drawer are optional and may be left null when
 * the layout has no such views. reset sets all nine fields back to null.
 */
package br.com.lanvato.views.activities;

import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.mikephil.charting.charts.PieChart;

public class AdministrarEtiquetasAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AdministrarEtiquetasAtividade target, Object source) {
    // The last argument names the field being bound, so a required view that is not found can be
    // reported by field name.
    target.mListView = (ObservableListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.floatingActionButton = (FloatingActionButton) finder.findRequiredView(source, R.id.edit, "field 'floatingActionButton'");
    target.layoutTotal = (RelativeLayout) finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.valorTotal = (TextView) finder.findRequiredView(source, R.id.valorTotal, "field 'valorTotal'");
    target.semDados = (TextView) finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
    target.header = (LinearLayout) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.mPieChart = (PieChart) finder.findRequiredView(source, R.id.chart1, "field 'mPieChart'");
    // Optional lookups take no label; the activity checks drawer for null in onKeyDown before
    // using it.
    target.listMenu = (ListView) finder.findOptionalView(source, R.id.listMenu);
    target.drawer = (DrawerLayout) finder.findOptionalView(source, R.id.drawer);
  }

  public static void reset(AdministrarEtiquetasAtividade target) {
    target.mListView = null;
    target.floatingActionButton = null;
    target.layoutTotal = null;
    target.valorTotal = null;
    target.semDados = null;
    target.header = null;
    target.mPieChart = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
