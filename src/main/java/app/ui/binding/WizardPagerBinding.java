/*
 * Binds a pager screen made of a toolbar include wrapped as AppBarToolbarBinding, next and save
 * buttons, a CircleIndicator and a NonSwipeableViewPager. bind looks the children up in order and
 * wraps the app bar include in its own binding as soon as it is found. It throws, naming the first
 * id it cannot find. pagerContainer and the private root are the same ConstraintLayout object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.core.components.NonSwipeableViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.relex.circleindicator.CircleIndicator;

public final class WizardPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarToolbarBinding appBar;

  @NonNull
  public final FloatingActionButton nextButton;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final ConstraintLayout pagerContainer;

  @NonNull
  public final CircleIndicator pageIndicator;

  @NonNull
  public final NonSwipeableViewPager viewPager;

  private WizardPagerBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarToolbarBinding appBar,
      @NonNull FloatingActionButton nextButton, @NonNull MaterialButton saveButton,
      @NonNull ConstraintLayout pagerContainer, @NonNull CircleIndicator pageIndicator,
      @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.nextButton = nextButton;
    this.saveButton = saveButton;
    this.pagerContainer = pagerContainer;
    this.pageIndicator = pageIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardPagerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // Typed as plain View because it is only passed on to AppBarToolbarBinding.bind.
      View appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      // Runs before btNext, btSave, indicator and viewPager are checked. If the nested bind
      // throws, that failure comes before any missing-id error for those views.
      AppBarToolbarBinding appBar = AppBarToolbarBinding.bind(appBarLayout);

      id = R.id.btNext;
      FloatingActionButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.btSave;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, so pagerContainer and getRoot() return
      // the same object. A root that is not a ConstraintLayout fails here after the two buttons
      // are found.
      ConstraintLayout pagerContainer = (ConstraintLayout) rootView;

      id = R.id.indicator;
      CircleIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup found a view, so no field of the binding is null.
      return new WizardPagerBinding((ConstraintLayout) rootView, appBar, nextButton, saveButton,
          pagerContainer, pageIndicator, viewPager);
    }
    // For example, if only viewPager is absent, every earlier lookup succeeds and the message
    // names viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
