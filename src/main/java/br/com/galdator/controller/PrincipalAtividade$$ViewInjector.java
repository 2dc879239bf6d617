/*
 * Binds the views of a PrincipalAtividade to its fields and later clears them. inject looks up
 * each id through the Finder in source, casts the view to the field's type and stores it. reset
 * sets every one of those thirteen fields back to null. Optional lookups leave a field null when
 * its id is absent, while a required lookup stops injection at the first id it cannot find.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

public class PrincipalAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PrincipalAtividade target, Object source) {
    View view;
    // layoutTotal, layoutColumn1 and layoutColumn2 are looked up with findOptionalView. A layout
    // without these ids still injects and leaves them null, so code that reads them has to check
    // for null.
    view = finder.findOptionalView(source, R.id.layoutTotal);
    target.layoutTotal = (android.widget.LinearLayout) view;
    // A required lookup fails with an error that carries the quoted field description when the id
    // is missing. Fields assigned before that point keep their values.
    view = finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
    target.layoutPrincipal = (android.widget.LinearLayout) view;
    view = finder.findOptionalView(source, R.id.column1);
    target.layoutColumn1 = (android.widget.LinearLayout) view;
    view = finder.findOptionalView(source, R.id.column2);
    target.layoutColumn2 = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tag, "field 'viewTag'");
    // viewTag is stored as a plain View with no cast, so any view class under this id is accepted.
    target.viewTag = view;
    view = finder.findRequiredView(source, R.id.drawer, "field 'drawer'");
    target.drawer = (androidx.drawerlayout.widget.DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.normal_plus, "field 'floatingActionsMenu'");
    target.floatingActionsMenu = (com.getbase.floatingactionbutton.FloatingActionsMenu) view;
    view = finder.findRequiredView(source, R.id.normal_plus_horizontal, "field 'floatingActionsMenuHorizontal'");
    target.floatingActionsMenuHorizontal = (com.getbase.floatingactionbutton.FloatingActionsMenu) view;
    view = finder.findRequiredView(source, R.id.listMenu, "field 'listMenu'");
    target.listMenu = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (androidx.appcompat.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeLayout'");
    target.swipeLayout = (br.com.brivirix.widget.MyScrollSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.scrollView = (com.github.ksoichiro.android.observablescrollview.ObservableScrollView) view;
  }

  /**
   * Clears every field that inject sets, the optional ones included, so the target no longer holds
   * references to the views.
   */
  public static void reset(PrincipalAtividade target) {
    target.layoutTotal = null;
    target.layoutPrincipal = null;
    target.layoutColumn1 = null;
    target.layoutColumn2 = null;
    target.viewTag = null;
    target.drawer = null;
    target.progress = null;
    target.floatingActionsMenu = null;
    target.floatingActionsMenuHorizontal = null;
    target.listMenu = null;
    target.toolbar = null;
    target.swipeLayout = null;
    target.scrollView = null;
  }
}
