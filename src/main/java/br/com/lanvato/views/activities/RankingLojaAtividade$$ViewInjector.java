/*
 * Binds the ranking screen's list, progress bar and toolbar into the activity's fields and nulls
 * them on reset. All three lookups are required, so a missing id fails during inject with the
 * field name in its message.
 */
package br.com.lanvato.views.activities;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.widget.ProgressBar;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class RankingLojaAtividade$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final RankingLojaAtividade target, Object source) {
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycleView, "field 'recyclerView'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
  }

  public static void reset(RankingLojaAtividade target) {
    target.recyclerView = null;
    target.progressBar = null;
    target.toolbar = null;
  }
}
