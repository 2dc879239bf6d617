/*
 * Binds the three views of the probable-expense list screen into the activity's fields by id, and
 * clears them again on reset. Each lookup is required, so a layout missing appBar, recycleView or
 * semDados fails at inject time with the field name in the message.
 */
package br.com.lanvato.views.activities;

import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class ListaDespesaProvavelActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final ListaDespesaProvavelActivity target, Object source) {
    target.appBarLayout = (AppBarLayout) finder.findRequiredView(source, R.id.appBar, "field 'appBarLayout'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycleView, "field 'recyclerView'");
    target.semDados = (LinearLayout) finder.findRequiredView(source, R.id.semDados, "field 'semDados'");
  }

  public static void reset(ListaDespesaProvavelActivity target) {
    target.appBarLayout = null;
    target.recyclerView = null;
    target.semDados = null;
  }
}
