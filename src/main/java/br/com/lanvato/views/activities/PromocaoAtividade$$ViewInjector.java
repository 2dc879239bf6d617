/*
 * Binds the views of a PromocaoAtividade to its fields and clears them again. inject looks up each
 * id in the given source through the Finder and casts it to the field's widget type, and reset
 * sets the same six fields to null. inject must run before the activity reads these fields.
 */
package br.com.lanvato.views.activities;

import android.view.View;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class PromocaoAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.PromocaoAtividade target, Object source) {
    View view;
    // listMenu and drawer use findOptionalView, so a layout without these ids leaves the fields
    // null instead of failing.
    view = finder.findOptionalView(source, R.id.listMenu);
    target.listMenu = (android.widget.ListView) view;
    view = finder.findOptionalView(source, R.id.drawer);
    target.drawer = (androidx.drawerlayout.widget.DrawerLayout) view;
    // The other four views are required; the quoted field name is passed so that a missing id can
    // be reported by field name.
    view = finder.findRequiredView(source, R.id.layoutConvidarAmigos, "field 'layoutConvidarAmigos'");
    target.layoutConvidarAmigos = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutLojaLanvato, "field 'layoutLojaLanvato'");
    target.layoutLojaLanvato = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutFacebook, "field 'layoutFacebook'");
    target.layoutFacebook = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.like_view, "field 'likeView'");
    target.likeView = (com.facebook.share.widget.LikeView) view;
  }

  public static void reset(br.com.lanvato.views.activities.PromocaoAtividade target) {
    target.listMenu = null;
    target.drawer = null;
    target.layoutConvidarAmigos = null;
    target.layoutLojaLanvato = null;
    target.layoutFacebook = null;
    target.likeView = null;
  }
}
