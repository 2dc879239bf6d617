package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout card_no_layout: its root and each view with an id. */
public final class CardNoLayoutBinding implements ViewBinding {
  @NonNull
  private final com.google.android.material.card.MaterialCardView rootView;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView labelTitle;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView labelSubtitle;

  private CardNoLayoutBinding(@NonNull com.google.android.material.card.MaterialCardView rootView, @NonNull com.google.android.material.textview.MaterialTextView labelTitle, @NonNull com.google.android.material.textview.MaterialTextView labelSubtitle) {
    this.rootView = rootView;
    this.labelTitle = labelTitle;
    this.labelSubtitle = labelSubtitle;
  }

  @Override
  @NonNull
  public com.google.android.material.card.MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardNoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardNoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_no_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardNoLayoutBinding bind(@NonNull View rootView) {
    View labelTitleView = ViewBindings.findChildViewById(rootView, R.id.labelTitle);
    if (labelTitleView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.labelTitle)));
    }
    com.google.android.material.textview.MaterialTextView labelTitle = (com.google.android.material.textview.MaterialTextView) labelTitleView;
    View labelSubtitleView = ViewBindings.findChildViewById(rootView, R.id.labelSubtitle);
    if (labelSubtitleView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.labelSubtitle)));
    }
    com.google.android.material.textview.MaterialTextView labelSubtitle = (com.google.android.material.textview.MaterialTextView) labelSubtitleView;
    return new CardNoLayoutBinding((com.google.android.material.card.MaterialCardView) rootView, labelTitle, labelSubtitle);
  }
}
