/*
 * Generated ButterKnife binder for SetPreferenceActivity. inject looks up R.id.content1 as an
 * optional view and stores it in listView, which may be left null; reset clears that field back to
 * null.
 */
package br.com.lanvato.views.activities;

import android.view.View;
import android.widget.ListView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class SetPreferenceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SetPreferenceActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.content1);
    target.listView = (ListView) view;
  }

  public static void reset(SetPreferenceActivity target) {
    target.listView = null;
  }
}
