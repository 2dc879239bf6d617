/*
 * Connects the seven view fields of CapitalAtividade to the views found under the matching
 * resource ids, and clears them again. inject has to run before any code reads those fields. reset
 * sets the same seven fields back to null.
 */
package br.com.lanvato.views.activities;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class CapitalAtividade$$ViewInjector {
  /**
   * Each lookup is a required lookup, so a layout that lacks one of these ids fails here instead
   * of leaving a null field. The quoted string names the field in that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.CapitalAtividade target, Object source) {
    target.incluirNaSoma = (CheckBox) finder.findRequiredView(source, R.id.somar, "field 'incluirNaSoma'");
    target.notificacao = (CheckBox) finder.findRequiredView(source, R.id.notificacao, "field 'notificacao'");
    target.iconInfo = (ImageView) finder.findRequiredView(source, R.id.iconInfo, "field 'iconInfo'");
    target.cores = (Spinner) finder.findRequiredView(source, R.id.cores, "field 'cores'");
    target.tipoConta = (Spinner) finder.findRequiredView(source, R.id.tipoConta, "field 'tipoConta'");
    target.textSaldo = (TextView) finder.findRequiredView(source, R.id.textSaldo, "field 'textSaldo'");
    target.textSave = (TextView) finder.findRequiredView(source, R.id.textSave, "field 'textSave'");
  }

  /**
   * After this call, any use of these fields throws a NullPointerException until inject runs
   * again.
   */
  public static void reset(br.com.lanvato.views.activities.CapitalAtividade target) {
    target.incluirNaSoma = null;
    target.notificacao = null;
    target.iconInfo = null;
    target.cores = null;
    target.tipoConta = null;
    target.textSaldo = null;
    target.textSave = null;
  }
}
