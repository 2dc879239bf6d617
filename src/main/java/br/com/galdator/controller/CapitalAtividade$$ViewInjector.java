/*
 * Binds six views of CapitalAtividade by resource id into its fields and casts each one to its
 * widget type; reset sets the same six fields back to null.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class CapitalAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CapitalAtividade target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is not found in source,
    // so every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.somar, "field 'incluirNaSoma'");
    target.incluirNaSoma = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.layoutDeletar, "field 'layoutDeletar'");
    target.layoutDeletar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.notificacao, "field 'notificacao'");
    target.notificacao = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.iconInfo, "field 'iconInfo'");
    target.iconInfo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cores, "field 'cores'");
    target.cores = (Spinner) view;
    view = finder.findRequiredView(source, R.id.tipoConta, "field 'tipoConta'");
    target.tipoConta = (Spinner) view;
  }

  /**
   * Drops the view references; inject has to run again before these fields are used.
   */
  public static void reset(CapitalAtividade target) {
    target.incluirNaSoma = null;
    target.layoutDeletar = null;
    target.notificacao = null;
    target.iconInfo = null;
    target.cores = null;
    target.tipoConta = null;
  }
}
