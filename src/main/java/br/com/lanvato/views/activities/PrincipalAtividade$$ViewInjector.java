/*
 * Binds the views of a PrincipalAtividade layout to that activity's fields and clears them again.
 * inject looks up each id in source through the ButterKnife finder and casts the view to the
 * field's type, with thirteen views required and six optional. reset sets each of those fields
 * back to null so the activity drops its view references.
 */
package br.com.lanvato.views.activities;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.widgets.MyScrollSwipeRefreshLayout;

import butterknife.ButterKnife;

import com.facebook.share.widget.LikeView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class PrincipalAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.PrincipalAtividade target, Object source) {
    // findRequiredView fails, quoting the field description, when the id is missing from source,
    // so every required id must exist in the layout.
    target.layoutPrincipal = (LinearLayout) finder.findRequiredView(source, R.id.layoutPrincipal, "field 'layoutPrincipal'");
    target.viewTag = finder.findRequiredView(source, R.id.tag, "field 'viewTag'");
    target.drawer = (DrawerLayout) finder.findRequiredView(source, R.id.drawer, "field 'drawer'");
    target.progress = (TextView) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.floatingActionsMenu = (FloatingActionsMenu) finder.findRequiredView(source, R.id.normal_plus, "field 'floatingActionsMenu'");
    target.floatingActionsMenuHorizontal = (FloatingActionsMenu) finder.findRequiredView(source, R.id.normal_plus_horizontal, "field 'floatingActionsMenuHorizontal'");
    target.listMenu = (ListView) finder.findRequiredView(source, R.id.listMenu, "field 'listMenu'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, br.com.galdator.controller.R.id.toolbar, "field 'toolbar'");
    target.swipeLayout = (MyScrollSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeLayout'");
    target.scrollView = (ObservableScrollView) finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView'");
    target.textPeriodo = (TextView) finder.findRequiredView(source, R.id.textPeriodo, "field 'textPeriodo'");
    target.gridView = (GridView) finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.view1 = finder.findRequiredView(source, R.id.view1, "field 'view1'");
    // findOptionalView returns null for an absent id, so these six fields can be null after inject
    // and code using them must check.
    target.layoutColumn1 = (LinearLayout) finder.findOptionalView(source, R.id.column1);
    target.layoutColumn2 = (LinearLayout) finder.findOptionalView(source, R.id.column2);
    target.layoutTotal = (LinearLayout) finder.findOptionalView(source, R.id.layoutTotal);
    target.textSejaPremium = (TextView) finder.findOptionalView(source, R.id.textSejaPremium);
    target.layoutSejaPremium = (LinearLayout) finder.findOptionalView(source, R.id.layoutSejaPremium);
    target.likeView = (LikeView) finder.findOptionalView(source, R.id.like_view);
  }

  /**
   * Nulls the same nineteen fields inject assigns; a field added to one method needs adding to the
   * other.
   */
  public static void reset(br.com.lanvato.views.activities.PrincipalAtividade target) {
    target.layoutPrincipal = null;
    target.viewTag = null;
    target.drawer = null;
    target.progress = null;
    target.floatingActionsMenu = null;
    target.floatingActionsMenuHorizontal = null;
    target.listMenu = null;
    target.toolbar = null;
    target.swipeLayout = null;
    target.scrollView = null;
    target.textPeriodo = null;
    target.gridView = null;
    target.view1 = null;
    target.layoutColumn1 = null;
    target.layoutColumn2 = null;
    target.layoutTotal = null;
    target.textSejaPremium = null;
    target.layoutSejaPremium = null;
    target.likeView = null;
  }
}
