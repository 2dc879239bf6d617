/*
 * Binds the optional content1 list to SetPreferenceActivity.listView, leaving it null when source
 * has none, and reset clears it.
 */
package br.com.galdator.controller;

import android.view.View;

import butterknife.ButterKnife;

public class SetPreferenceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SetPreferenceActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.content1);
    target.listView = (android.widget.ListView) view;
  }

  public static void reset(SetPreferenceActivity target) {
    target.listView = null;
  }
}
