package br.com.lanvato.views.activities;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

/**
 * Binds the views annotated in ListaTutorialAtividade by id.
 */
public class ListaTutorialAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.ListaTutorialAtividade target, Object source) {
    // findRequiredView throws when the id is missing from the layout, naming the field in the
    // message.
    target.mListView = (ObservableListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.floatingActionButton = (FloatingActionButton) finder.findRequiredView(source, R.id.support, "field 'floatingActionButton'");
  }

  /**
   * Clears the bindings so the activity stops holding its views.
   */
  public static void reset(br.com.lanvato.views.activities.ListaTutorialAtividade target) {
    target.mListView = null;
    target.floatingActionButton = null;
  }
}
