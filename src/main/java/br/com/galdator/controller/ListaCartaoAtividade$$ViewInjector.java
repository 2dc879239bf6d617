/*
 * Binds the card-list screen's views to its fields by id. The total bar, total value and
 * empty-state text are required lookups, so a layout without them fails here. The drawer and its
 * menu list are optional and stay null when the layout lacks them. reset clears every bound field
 * back to null.
 */
package br.com.galdator.controller;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import butterknife.ButterKnife;

public class ListaCartaoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaCartaoAtividade target, Object source) {
    View view = finder.findRequiredView(source, R.id.layoutTotal, "field 'layoutTotal'");
    target.layoutTotal = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.valorTotal, "field 'valorTotal'");
    target.valorTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
    target.semDados = (TextView) view;
    // The drawer and menu lookups use findOptionalView, so the same screen can use a layout
    // without a drawer; callers must tolerate null in listMenu and drawer.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  public static void reset(br.com.galdator.controller.ListaCartaoAtividade target) {
    target.layoutTotal = null;
    target.valorTotal = null;
    target.semDados = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
