package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

/**
 * ViewBinding for layout bottomsheet_institutions_selector: one field for each view with an id.
 */
public final class BottomsheetInstitutionsSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView textTitle;

  @NonNull
  public final TextInputEditText inputSearch;

  @NonNull
  public final LanvatoProgressView contentProgress;

  @NonNull
  public final RecyclerView recycleView;

  private BottomsheetInstitutionsSelectorBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView textTitle, @NonNull TextInputEditText inputSearch, @NonNull LanvatoProgressView contentProgress, @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.inputSearch = inputSearch;
    this.contentProgress = contentProgress;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetInstitutionsSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetInstitutionsSelectorBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottomsheet_institutions_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetInstitutionsSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textTitle;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.inputSearch;
      TextInputEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.contentProgress;
      LanvatoProgressView contentProgress = ViewBindings.findChildViewById(rootView, id);
      if (contentProgress == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      return new BottomsheetInstitutionsSelectorBinding((LinearLayout) rootView, textTitle, inputSearch, contentProgress, recycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
