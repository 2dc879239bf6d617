/*
 * Gives typed access to the views of the content_card_stories layout, whose root is a
 * LinearLayout. inflate creates the layout and hands its root to bind. bind resolves each required
 * child by ID in a fixed order, wraps the empty-state child in its own nested binding, and builds
 * the instance only if every lookup succeeds. The first missing view aborts with a
 * NullPointerException naming that view's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.appsamurai.storyly.StorylyView;
import com.google.android.material.card.MaterialCardView;

public final class ContentCardStoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MaterialCardView contentCard;

  /**
   * A nested binding over the contentCardEmpty child, built by ContentEmptyStoriesBinding.bind
   * rather than stored as a raw view.
   */
  @NonNull
  public final ContentEmptyStoriesBinding contentCardEmpty;

  @NonNull
  public final AppCompatTextView labelStories;

  @NonNull
  public final StorylyView peltedorView;

  private ContentCardStoriesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView contentCard, @NonNull ContentEmptyStoriesBinding contentCardEmpty,
      @NonNull AppCompatTextView labelStories, @NonNull StorylyView peltedorView) {
    this.root = rootView;
    this.contentCard = contentCard;
    this.contentCardEmpty = contentCardEmpty;
    this.labelStories = labelStories;
    this.peltedorView = peltedorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentCardStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout's own root rather than the
    // parent, which bind needs. The parent is still passed so the root gets layout parameters from
    // it. When attachToParent is true the parent must be non-null, because the root is added to it
    // below.
    View root = inflater.inflate(R.layout.content_card_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCardStoriesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.contentCard;
      MaterialCardView contentCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (contentCard == null) {
        break missingId;
      }

      id = R.id.contentCardEmpty;
      View contentCardEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentCardEmpty == null) {
        break missingId;
      }
      // The nested bind runs before labelStories and peltedor_view are looked up. Any exception it
      // throws surfaces before those checks.
      ContentEmptyStoriesBinding binding_contentCardEmpty = ContentEmptyStoriesBinding.bind(contentCardEmpty);

      id = R.id.labelStories;
      AppCompatTextView labelStories = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelStories == null) {
        break missingId;
      }

      // The resource ID is peltedor_view while the field is peltedorView, so a rename must change
      // both.
      id = R.id.peltedor_view;
      StorylyView peltedorView = (StorylyView) ViewBindings.findChildViewById(rootView, id);
      if (peltedorView == null) {
        break missingId;
      }

      // The root is cast unchecked to LinearLayout, so a root of another class throws
      // ClassCastException here even though every child was found.
      return new ContentCardStoriesBinding((LinearLayout) rootView, contentCard,
          binding_contentCardEmpty, labelStories, peltedorView);
    }
    // This line is reached only through a break, so id holds the resource of the first lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
