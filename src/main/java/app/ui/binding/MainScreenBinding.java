/*
 * Binds the main screen layout: a CoordinatorLayout root with an app bar, a collapsing toolbar, a
 * toolbar and a fragment container, plus three included sections. Each included section is found
 * by its container id and handed to its own binding class's bind, so the result nests those
 * bindings as fields. Lookups stop at the first missing id and throw, naming it. Only bind is
 * offered, so the caller supplies an already inflated view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class MainScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Nested binding for the section under contentCardCompleteRegistration; that section's own views
   * are reached through this object, not through fields here.
   */
  @NonNull
  public final CompleteRegistrationBinding cardCompleteRegistration;

  @NonNull
  public final SubscriptionInfoBinding fastInfo;

  @NonNull
  public final ProfileHeaderBinding mainInfo;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  private MainScreenBinding(@NonNull CoordinatorLayout root, @NonNull AppBarLayout appBarLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CompleteRegistrationBinding cardCompleteRegistration,
      @NonNull SubscriptionInfoBinding fastInfo, @NonNull ProfileHeaderBinding mainInfo,
      @NonNull FragmentContainerView fragmentContainer, @NonNull MaterialToolbar toolbar) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.cardCompleteRegistration = cardCompleteRegistration;
    this.fastInfo = fastInfo;
    this.mainInfo = mainInfo;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contentCardCompleteRegistration;
      // Found as a plain View because only its subtree matters; the nested bind below does the
      // typed lookups inside it.
      View cardCompleteRegistration = ViewBindings.findChildViewById(rootView, id);
      if (cardCompleteRegistration == null) {
        break missingId;
      }
      // Anything the nested bind throws is not caught here and propagates unchanged, bypassing
      // this method's missing-view message.
      CompleteRegistrationBinding binding_cardCompleteRegistration = CompleteRegistrationBinding.bind(cardCompleteRegistration);

      id = R.id.contentFastInfo;
      View fastInfo = ViewBindings.findChildViewById(rootView, id);
      if (fastInfo == null) {
        break missingId;
      }
      // Same pattern: a null container breaks out with id set to contentFastInfo, while a non-null
      // one is bound as its own section.
      SubscriptionInfoBinding binding_fastInfo = SubscriptionInfoBinding.bind(fastInfo);

      id = R.id.contentMainInfo;
      View mainInfo = ViewBindings.findChildViewById(rootView, id);
      if (mainInfo == null) {
        break missingId;
      }
      // The profile header section is bound last of the three, after its container id is confirmed
      // present.
      ProfileHeaderBinding binding_mainInfo = ProfileHeaderBinding.bind(mainInfo);

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All seven lookups and three nested binds have succeeded here; the cast assumes the root
      // element is a CoordinatorLayout.
      return new MainScreenBinding((CoordinatorLayout) rootView, appBarLayout, collapsingToolbar,
          binding_cardCompleteRegistration, binding_fastInfo, binding_mainInfo, fragmentContainer,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
