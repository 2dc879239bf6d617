/*
 * Assigns the seven view fields of ListaObjetivosActivity by resource id, through ButterKnife's
 * Finder. Every view is required, so a layout missing any one of them (for example fab2) fails,
 * naming that field. reset sets all seven fields back to null, so the activity no longer keeps
 * references to those views.
 */
package br.com.lanvato.views.activities;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ListaObjetivosActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ListaObjetivosActivity target, Object source) {
    target.fab = (FloatingActionButton) finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab2 = (FloatingActionButton) finder.findRequiredView(source, R.id.fab2, "field 'fab2'");
    target.toolbarSpinner = (Spinner) finder.findRequiredView(source, R.id.toolbar_spinner, "field 'toolbarSpinner'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycleView, "field 'recyclerView'");
    target.listaVaziaLayout = (LinearLayout) finder.findRequiredView(source, R.id.listaVaziaLayout, "field 'listaVaziaLayout'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.listaVaziaInfo = (TextView) finder.findRequiredView(source, R.id.listaVaziaInfo, "field 'listaVaziaInfo'");
  }

  public static void reset(ListaObjetivosActivity target) {
    target.fab = null;
    target.fab2 = null;
    target.toolbarSpinner = null;
    target.recyclerView = null;
    target.listaVaziaLayout = null;
    target.progressBar = null;
    target.listaVaziaInfo = null;
  }
}
