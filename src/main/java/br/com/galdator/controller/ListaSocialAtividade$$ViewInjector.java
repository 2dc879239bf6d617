/*
 * Binds the five view fields of ListaSocialAtividade through ButterKnife's Finder. The floating
 * button, the new-tip bar and the comment box must be found in the source, while the menu list and
 * the drawer may be absent and are then left null. reset sets all five back to null so the
 * activity stops holding those views.
 */
package br.com.galdator.controller;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;

public class ListaSocialAtividade$$ViewInjector {
  /**
   * Each lookup passes a description of the field so that a required view that is missing can be
   * reported by field name.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.galdator.controller.ListaSocialAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.normal_plus, "field 'floatingActionButton'");
    target.floatingActionButton = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.layoutNovaDica, "field 'layoutNovaDica'");
    target.layoutNovaDica = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.editComentar, "field 'editComentar'");
    target.editComentar = (EditText) view;
    // Optional lookups let a layout without a menu list or drawer still bind; the activity
    // null-checks drawer before using it.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (DrawerLayout) view;
  }

  public static void reset(br.com.galdator.controller.ListaSocialAtividade target) {
    target.floatingActionButton = null;
    target.layoutNovaDica = null;
    target.editComentar = null;
    target.listMenu = null;
    target.drawer = null;
  }
}
