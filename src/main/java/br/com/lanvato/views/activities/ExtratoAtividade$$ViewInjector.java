/*
 * Binds the activity's view fields to views found by resource id and clears them again. inject
 * fetches the two total text views as required views, giving each field's description for the
 * lookup error, and fetches the menu list and drawer as optional views that may be null; reset
 * nulls all four.
 */
package br.com.lanvato.views.activities;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class ExtratoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.ExtratoAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.totalReceita, "field 'totalReceitaText'");
    target.totalReceitaText = (TextView) view;
    view = finder.findRequiredView(source, R.id.totalDespesa, "field 'totalDespesaText'");
    target.totalDespesaText = (TextView) view;
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  public static void reset(br.com.lanvato.views.activities.ExtratoAtividade target) {
    target.totalReceitaText = null;
    target.totalDespesaText = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
