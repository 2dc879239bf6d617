/*
 * Binds the views of the pending-items screen to the activity's fields and releases them again.
 * inject looks up each of eight views by resource id through the ButterKnife finder, casts it to
 * the field's type and stores it on the target, and reset sets the same eight fields back to null.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PendenciasAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.PendenciasAtividade target, Object source) {
    View view;
    // findRequiredView does not return null for an id that source lacks; it fails, and the quoted
    // text names the field in that error, so a layout without any of these ids stops injection at
    // that view.
    view = finder.findRequiredView(source, R.id.textNumAtrasadas, "field 'textNumAtrasadas'");
    target.textNumAtrasadas = (TextView) view;
    view = finder.findRequiredView(source, R.id.textNumPendentes, "field 'textNumPendentes'");
    target.textNumPendentes = (TextView) view;
    view = finder.findRequiredView(source, R.id.textNumReceitas, "field 'textNumReceitas'");
    target.textNumReceitas = (TextView) view;
    view = finder.findRequiredView(source, R.id.textNumSms, "field 'textNumSms'");
    target.textNumSms = (TextView) view;
    view = finder.findRequiredView(source, R.id.lista_atrasadas, "field 'atrasadas'");
    target.atrasadas = (ListView) view;
    view = finder.findRequiredView(source, R.id.lista_receitas, "field 'receitasPendentes'");
    target.receitasPendentes = (ListView) view;
    view = finder.findRequiredView(source, R.id.lista_pendentes, "field 'pendentes'");
    target.pendentes = (ListView) view;
    view = finder.findRequiredView(source, R.id.listSms, "field 'listSms'");
    target.listSms = (ListView) view;
  }

  public static void reset(br.com.galdator.controller.PendenciasAtividade target) {
    target.textNumAtrasadas = null;
    target.textNumPendentes = null;
    target.textNumReceitas = null;
    target.textNumSms = null;
    target.atrasadas = null;
    target.receitasPendentes = null;
    target.pendentes = null;
    target.listSms = null;
  }
}
