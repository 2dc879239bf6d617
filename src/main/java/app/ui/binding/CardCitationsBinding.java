/*
 * Binds the citations card layout, a LinearLayout root holding a title text and a RecyclerView
 * list. inflate creates the layout unattached, adds it to the parent only when asked, and passes
 * it to bind. bind resolves the two children by id and fails with a NullPointerException naming
 * the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class CardCitationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final RecyclerView citationsList;

  private CardCitationsBinding(@NonNull LinearLayout root, @NonNull LinearLayout container,
      @NonNull AppCompatTextView labelTitle, @NonNull RecyclerView citationsList) {
    this.root = root;
    this.container = container;
    this.labelTitle = labelTitle;
    this.citationsList = citationsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardCitationsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_card_citations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardCitationsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view is reported by its resource name.
    int id;
    missingId: {
      // container is not looked up: it is the root itself, so container and getRoot() return the
      // same LinearLayout object and this step cannot fail a lookup.
      final LinearLayout container = (LinearLayout) rootView;

      id = R.id.labelTitleCitations;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.rvCitations;
      RecyclerView citationsList = ViewBindings.findChildViewById(rootView, id);
      if (citationsList == null) {
        break missingId;
      }

      // Both the root argument and container are the same rootView cast to LinearLayout.
      return new CardCitationsBinding((LinearLayout) rootView, container, labelTitle,
          citationsList);
    }
    // getResourceName turns the numeric id left by the failed step into its full resource name;
    // for example, a missing list reports the rvCitations entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
