/*
 * Binds the toolbar, tab layout and view pager of the options screen into the activity's fields.
 * The toolbar is required, while the tab layout and pager use optional lookups that leave the
 * field null when the layout has no such id.
 */
package br.com.lanvato.views.activities;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class MaisOpcoesAtividade$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final MaisOpcoesAtividade target, Object source) {
    target.tabLayout = (TabLayout) finder.findOptionalView(source, R.id.tabLayout);
    target.viewPager = (ViewPager) finder.findOptionalView(source, R.id.viewPager);
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
  }

  public static void reset(MaisOpcoesAtividade target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.toolbar = null;
  }
}
