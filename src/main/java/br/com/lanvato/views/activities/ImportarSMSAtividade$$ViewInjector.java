/*
 * Binds ImportarSMSAtividade's list, two layout and save-button fields to the views with the
 * matching ids in a source, and clears those fields again in reset.
 */
package br.com.lanvato.views.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class ImportarSMSAtividade$$ViewInjector {
  /**
   * Looks each view up through the finder, which fails with the quoted field name if a required id
   * is absent, then casts it to the field's type.
   */
  public static void inject(ButterKnife.Finder finder, ImportarSMSAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.despesas, "field 'despesas'");
    target.despesas = (ListView) view;
    view = finder.findRequiredView(source, R.id.layoutDespesas, "field 'layoutDespesas'");
    target.layoutDespesas = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layoutSalvar, "field 'layoutSalvar'");
    target.layoutSalvar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.buttonSalvar, "field 'buttonSalvar'");
    target.buttonSalvar = (TextView) view;
  }

  /**
   * Nulls every bound field so the activity stops referencing those views.
   */
  public static void reset(ImportarSMSAtividade target) {
    target.despesas = null;
    target.layoutDespesas = null;
    target.layoutSalvar = null;
    target.buttonSalvar = null;
  }
}
