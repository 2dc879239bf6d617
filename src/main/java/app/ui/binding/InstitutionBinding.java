/*
 * Holds typed references to an institution screen's views inside a CoordinatorLayout root. These
 * are an app bar and toolbar, positive and negative buttons, an image, title and message labels,
 * an indicator group with a count, a name text, and a RecyclerView alongside a NestedScrollView.
 * bind fetches each required child by id, one at a time, and constructs the binding only when all
 * twelve were found. The first absent view stops the search and is named in the exception; callers
 * then use the public fields directly.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class InstitutionBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;
  
  @NonNull
  public final AppBarLayout appBar;
  
  @NonNull
  public final MaterialButton negativeButton;
  
  @NonNull
  public final MaterialButton positiveButton;
  
  /**
   * The root itself is passed for this field as well; no separate child with its own id is looked
   * up for it.
   */
  @NonNull
  public final CoordinatorLayout container;
  
  /**
   * A ConstraintLayout Group, so a visibility set on it applies to the views it lists in the
   * layout.
   */
  @NonNull
  public final Group indicatorGroup;
  
  @NonNull
  public final AppCompatImageView institutionImage;
  
  @NonNull
  public final MaterialTextView labelMessage;
  
  @NonNull
  public final MaterialTextView labelTitle;
  
  @NonNull
  public final NestedScrollView scrollView;
  
  @NonNull
  public final RecyclerView categoriesList;
  
  @NonNull
  public final MaterialTextView indicatorCount;
  
  @NonNull
  public final MaterialTextView institutionName;
  
  @NonNull
  public final MaterialToolbar toolbar;
  
  private InstitutionBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull MaterialButton negativeButton, @NonNull MaterialButton positiveButton, @NonNull CoordinatorLayout container, @NonNull Group indicatorGroup, @NonNull AppCompatImageView institutionImage, @NonNull MaterialTextView labelMessage, @NonNull MaterialTextView labelTitle, @NonNull NestedScrollView scrollView, @NonNull RecyclerView categoriesList, @NonNull MaterialTextView indicatorCount, @NonNull MaterialTextView institutionName, @NonNull MaterialToolbar toolbar) {
    this.root = rootView;
    this.appBar = appBar;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.container = container;
    this.indicatorGroup = indicatorGroup;
    this.institutionImage = institutionImage;
    this.labelMessage = labelMessage;
    this.labelTitle = labelTitle;
    this.scrollView = scrollView;
    this.categoriesList = categoriesList;
    this.indicatorCount = indicatorCount;
    this.institutionName = institutionName;
    this.toolbar = toolbar;
  }
  
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return this.root;
  }
  
  @NonNull
  public static InstitutionBinding bind(@NonNull View rootView) {
    // Each lookup first records its id in missingId. A null result breaks the labeled block, and
    // the code after it turns that id into a resource name for the NullPointerException. The order
    // of lookups decides which view gets reported when several are absent.
    int missingId = R.id.appBarLayout;
    missing: {
      AppBarLayout appBar = ViewBindings.<AppBarLayout>findChildViewById(rootView, R.id.appBarLayout);
      if (appBar == null)
        break missing; 
      missingId = R.id.button_negative;
      MaterialButton negativeButton = ViewBindings.<MaterialButton>findChildViewById(rootView, R.id.button_negative);
      if (negativeButton == null)
        break missing; 
      missingId = R.id.button_positive;
      MaterialButton positiveButton = ViewBindings.<MaterialButton>findChildViewById(rootView, R.id.button_positive);
      if (positiveButton == null)
        break missing; 
      // The cast comes after the two buttons are found, so a root of the wrong type fails with
      // ClassCastException only if those lookups succeed.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout)rootView;
      missingId = R.id.group_indicator;
      Group indicatorGroup = ViewBindings.<Group>findChildViewById(rootView, R.id.group_indicator);
      if (indicatorGroup == null)
        break missing; 
      missingId = R.id.image_institution;
      AppCompatImageView institutionImage = ViewBindings.<AppCompatImageView>findChildViewById(rootView, R.id.image_institution);
      if (institutionImage == null)
        break missing; 
      missingId = R.id.labelMessage;
      MaterialTextView labelMessage = ViewBindings.<MaterialTextView>findChildViewById(rootView, R.id.labelMessage);
      if (labelMessage == null)
        break missing; 
      missingId = R.id.labelTitle;
      MaterialTextView labelTitle = ViewBindings.<MaterialTextView>findChildViewById(rootView, R.id.labelTitle);
      if (labelTitle == null)
        break missing; 
      missingId = R.id.nestedScrollView;
      NestedScrollView scrollView = ViewBindings.<NestedScrollView>findChildViewById(rootView, R.id.nestedScrollView);
      if (scrollView == null)
        break missing; 
      // findChildViewById searches descendants at any depth, so the list is found even if it sits
      // inside the scroll view.
      missingId = R.id.rvCategories;
      RecyclerView categoriesList = ViewBindings.<RecyclerView>findChildViewById(rootView, R.id.rvCategories);
      if (categoriesList == null)
        break missing; 
      missingId = R.id.text_indicator_count;
      MaterialTextView indicatorCount = ViewBindings.<MaterialTextView>findChildViewById(rootView, R.id.text_indicator_count);
      if (indicatorCount == null)
        break missing; 
      missingId = R.id.text_institution_name;
      MaterialTextView institutionName = ViewBindings.<MaterialTextView>findChildViewById(rootView, R.id.text_institution_name);
      if (institutionName == null)
        break missing; 
      missingId = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.<MaterialToolbar>findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null)
        break missing; 
      // The root is cast again for the root field; it is the same object as coordinatorLayout.
      return new InstitutionBinding((CoordinatorLayout)rootView, appBar, negativeButton, positiveButton, coordinatorLayout, indicatorGroup, institutionImage, labelMessage, labelTitle, scrollView, categoriesList, indicatorCount, institutionName, toolbar);
    }
    // getResourceName gives the id's package:type/entry form, which becomes part of the message.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
