/*
 * Copies views from source into ExtratoAtividade fields by id, and reset sets those fields back to
 * null. The two total TextViews are required, so findRequiredView fails if either id is absent.
 * listMenu and drawer are optional and stay null when the inflated layout lacks them.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

/** Bindings for {@link br.com.galdator.controller.ExtratoAtividade}. */
public class ExtratoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ExtratoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.totalReceita, "field 'totalReceitaText'");
    target.totalReceitaText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.totalDespesa, "field 'totalDespesaText'");
    target.totalDespesaText = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (android.widget.ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (androidx.drawerlayout.widget.DrawerLayout) view;
  }

  public static void reset(br.com.galdator.controller.ExtratoAtividade target) {
    target.totalReceitaText = null;
    target.totalDespesaText = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
