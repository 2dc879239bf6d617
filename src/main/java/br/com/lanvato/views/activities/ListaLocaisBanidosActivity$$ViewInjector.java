/*
 * Assigns the three view fields of ListaLocaisBanidosActivity by resource id. A missing view
 * fails, with the field name in the message. reset nulls the same three fields, so the activity
 * stops holding those views.
 */
package br.com.lanvato.views.activities;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

public class ListaLocaisBanidosActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ListaLocaisBanidosActivity target, Object source) {
    target.appBarLayout = (AppBarLayout) finder.findRequiredView(source, R.id.appBar, "field 'appBarLayout'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycleView, "field 'recyclerView'");
    target.semDados = (LinearLayout) finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
  }

  public static void reset(ListaLocaisBanidosActivity target) {
    target.appBarLayout = null;
    target.recyclerView = null;
    target.semDados = null;
  }
}
