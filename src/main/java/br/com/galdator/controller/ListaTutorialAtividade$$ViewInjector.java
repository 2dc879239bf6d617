/*
 * Binds the tutorial list and the support button of ListaTutorialAtividade by id, and reset clears
 * both fields.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class ListaTutorialAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ListaTutorialAtividade target, Object source) {
    View view;
    // Required lookups fail with the quoted field name when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ObservableListView) view;
    view = finder.findRequiredView(source, R.id.support, "field 'floatingActionButton'");
    target.floatingActionButton = (FloatingActionButton) view;
  }

  public static void reset(ListaTutorialAtividade target) {
    target.mListView = null;
    target.floatingActionButton = null;
  }
}
