/*
 * Gives typed access to the views of an institution search screen. bind finds nine child views
 * under a NestedScrollView root, among them the search input, a progress view, the results
 * RecyclerView and two action buttons, and stores them in public final fields. Construction
 * succeeds only when all nine are present; the first absent one stops bind with a
 * NullPointerException naming its id. Nothing here wires listeners or adapters, so callers attach
 * those to the fields after bind returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * InstitutionSearchBinding - ViewBinding para layout de busca de instituições.
 */
public final class InstitutionSearchBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton buttonNegative;

  @NonNull
  public final MaterialButton buttonPositive;

  @NonNull
  public final LinearLayout contentSearch;

  @NonNull
  public final AppCompatEditText inputSearch;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final LanvatoProgressView progressInstitutions;

  @NonNull
  public final RecyclerView recyclerInstitutions;

  @NonNull
  public final MaterialTextView textAutomatic;

  @NonNull
  public final MaterialTextView textTitle;

  /**
   * Arguments arrive in the same order in which bind looks the views up, and all ten are non-null
   * when bind calls this.
   */
  private InstitutionSearchBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton buttonNegative, @NonNull MaterialButton buttonPositive,
      @NonNull LinearLayout contentSearch, @NonNull AppCompatEditText inputSearch,
      @NonNull AppCompatImageView ivSearch, @NonNull LanvatoProgressView progressInstitutions,
      @NonNull RecyclerView recyclerInstitutions, @NonNull MaterialTextView textAutomatic,
      @NonNull MaterialTextView textTitle) {
    this.rootView = rootView;
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.contentSearch = contentSearch;
    this.inputSearch = inputSearch;
    this.ivSearch = ivSearch;
    this.progressInstitutions = progressInstitutions;
    this.recyclerInstitutions = recyclerInstitutions;
    this.textAutomatic = textAutomatic;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated root; a root whose children all resolve but which is not a
   * NestedScrollView fails only at the final cast, with ClassCastException.
   */
  @NonNull
  public static InstitutionSearchBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every lookup failure past the return to one shared error path, so
    // each check needs only a break.
    missingId: {
      id = R.id.button_negative;
      MaterialButton buttonNegative = ViewBindings.findChildViewById(rootView, id);
      if (buttonNegative == null) {
        break missingId;
      }

      id = R.id.button_positive;
      MaterialButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      id = R.id.contentSearch;
      LinearLayout contentSearch = ViewBindings.findChildViewById(rootView, id);
      if (contentSearch == null) {
        break missingId;
      }

      id = R.id.inputSearch;
      AppCompatEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // The progress and list views are required like the others, so a layout without them cannot
      // be bound by this class.
      id = R.id.progress_institutions;
      LanvatoProgressView progressInstitutions = ViewBindings.findChildViewById(rootView, id);
      if (progressInstitutions == null) {
        break missingId;
      }

      id = R.id.recycler_institutions;
      RecyclerView recyclerInstitutions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerInstitutions == null) {
        break missingId;
      }

      id = R.id.text_automatic;
      MaterialTextView textAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (textAutomatic == null) {
        break missingId;
      }

      id = R.id.text_title;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null.
      return new InstitutionSearchBinding((NestedScrollView) rootView, buttonNegative, buttonPositive,
          contentSearch, inputSearch, ivSearch, progressInstitutions, recyclerInstitutions, textAutomatic,
          textTitle);
    }
    // id here is the last value assigned, for example R.id.recycler_institutions when that lookup
    // fails, and getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
