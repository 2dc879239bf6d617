/*
 * Binds the calendar screen's views to the activity's fields by resource id, and clears them
 * again. inject fills eleven fields through required lookups, so a missing view fails with the
 * quoted field name. listMenu and drawer use optional lookups and may stay null when the layout
 * has no drawer. reset nulls every field that inject set.
 */
package br.com.lanvato.views.activities;

import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class MaterialCalendarioAtividade$$ViewInjector {
  /**
   * The source holds the views; its lookups are cast to each field's declared type, so a view of
   * another class fails with a cast error.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.MaterialCalendarioAtividade target, Object source) {
    target.widget = (MaterialCalendarView) finder.findRequiredView(source, R.id.calendarView, "field 'widget'");
    target.list = (ListView) finder.findRequiredView(source, R.id.list, "field 'list'");
    target.listReceita = (ListView) finder.findRequiredView(source, R.id.listReceita, "field 'listReceita'");
    target.layoutDetalhes = (LinearLayout) finder.findRequiredView(source, R.id.layoutDetalhes, "field 'layoutDetalhes'");
    target.layoutDetalhesReceita = (LinearLayout) finder.findRequiredView(source, R.id.layoutDetalhesReceita, "field 'layoutDetalhesReceita'");
    target.layoutLegenda = (LinearLayout) finder.findRequiredView(source, R.id.layoutLegenda, "field 'layoutLegenda'");
    target.layoutPendentes = (RelativeLayout) finder.findRequiredView(source, R.id.layoutPendentes, "field 'layoutPendentes'");
    target.dataDespesa = (TextView) finder.findRequiredView(source, R.id.dataDespesa, "field 'dataDespesa'");
    target.dataReceita = (TextView) finder.findRequiredView(source, R.id.dataReceita, "field 'dataReceita'");
    // The field name differs from its id here (textView1), so the quoted name is what an error
    // message reports.
    target.textCalendario = (TextView) finder.findRequiredView(source, R.id.textView1, "field 'textCalendario'");
    target.switchPendente = (Switch) finder.findRequiredView(source, R.id.switch1, "field 'switchPendente'");
    // Optional lookups return null rather than failing, so the activity must null-check drawer
    // before using it, as onKeyDown does.
    target.listMenu = (ListView) finder.findOptionalView(source, R.id.listMenu);
    target.drawer = (DrawerLayout) finder.findOptionalView(source, R.id.drawer);
  }

  /**
   * Nulls the same thirteen fields inject assigned, so no view stays referenced after the views
   * are released.
   */
  public static void reset(br.com.lanvato.views.activities.MaterialCalendarioAtividade target) {
    target.widget = null;
    target.list = null;
    target.listReceita = null;
    target.layoutDetalhes = null;
    target.layoutDetalhesReceita = null;
    target.layoutLegenda = null;
    target.layoutPendentes = null;
    target.dataDespesa = null;
    target.dataReceita = null;
    target.textCalendario = null;
    target.switchPendente = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
