/*
 * Binds the calendar screen's views to the fields of MaterialCalendarioAtividade and clears them
 * again. inject looks up each view by resource id in source, casts it to the field's declared
 * widget type and stores it. reset nulls all thirteen fields so the activity no longer holds the
 * views. inject must run after the layout is in place, since every lookup reads from source.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

public class MaterialCalendarioAtividade$$ViewInjector {
  /**
   * A required view missing from source makes the injection fail, and the quoted text names the
   * field in that error. The two optional lookups at the end leave their field null instead.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.MaterialCalendarioAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendarView, "field 'widget'");
    target.widget = (com.prolificinteractive.materialcalendarview.MaterialCalendarView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.listReceita, "field 'listReceita'");
    target.listReceita = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.layoutDetalhes, "field 'layoutDetalhes'");
    target.layoutDetalhes = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutDetalhesReceita, "field 'layoutDetalhesReceita'");
    target.layoutDetalhesReceita = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutLegenda, "field 'layoutLegenda'");
    target.layoutLegenda = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutPendentes, "field 'layoutPendentes'");
    target.layoutPendentes = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.dataDespesa, "field 'dataDespesa'");
    target.dataDespesa = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.dataReceita, "field 'dataReceita'");
    target.dataReceita = (android.widget.TextView) view;
    // Some ids do not match the field names: textView1 feeds textCalendario and switch1 feeds
    // switchPendente, so renaming either field must keep its id.
    view = finder.findRequiredView(source, R.id.textView1, "field 'textCalendario'");
    target.textCalendario = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.switch1, "field 'switchPendente'");
    target.switchPendente = (android.widget.Switch) view;
    // listMenu and drawer skip the required check, so a layout without them leaves both fields
    // null; the activity null-checks drawer in its back-key handling.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (android.widget.ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (androidx.drawerlayout.widget.DrawerLayout) view;
  }

  /**
   * Nulls the same thirteen fields that inject assigns, in the same order; any field added to
   * inject needs a matching line here.
   */
  public static void reset(br.com.galdator.controller.MaterialCalendarioAtividade target) {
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
