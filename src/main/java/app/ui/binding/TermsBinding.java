/*
 * Binds the onboarding terms screen, whose root is a NestedScrollView holding an image, a title,
 * the terms text and a positive action button. Both inflate overloads end in bind, which requires
 * all four children and raises NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TermsBinding implements ViewBinding {
@NonNull
private final NestedScrollView rootView;

@NonNull
public final MaterialButton btnActionPositive;

@NonNull
public final AppCompatImageView labelImg;

@NonNull
public final AppCompatTextView labelTermos;

@NonNull
public final MaterialTextView labelTitle;

private TermsBinding(@NonNull final NestedScrollView rootView,
    @NonNull final MaterialButton btnActionPositive, @NonNull final AppCompatImageView labelImg,
    @NonNull final AppCompatTextView labelTermos, @NonNull final MaterialTextView labelTitle) {
  this.rootView = rootView;
  this.btnActionPositive = btnActionPositive;
  this.labelImg = labelImg;
  this.labelTermos = labelTermos;
  this.labelTitle = labelTitle;
}

@Override
@NonNull
public NestedScrollView getRoot() {
  return rootView;
}

@NonNull
public static TermsBinding inflate(@NonNull final LayoutInflater inflater) {
  // With no parent, the root gets no layout params from a container, and nothing is attached.
  return TermsBinding.inflate(inflater, null, false);
}

@NonNull
public static TermsBinding inflate(@NonNull final LayoutInflater inflater,
    @Nullable final ViewGroup parent, final boolean attachToParent) {
  // The parent, when present, is used only to resolve layout params. Attaching is done by the
  // addView below, which fails with NullPointerException if attachToParent is true and parent is
  // null.
  final View root = inflater.inflate(R.layout.activity_onboarding_terms, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return TermsBinding.bind(root);
}

@NonNull
public static TermsBinding bind(@NonNull final View rootView) {
  // id is set before each lookup, so after a failed lookup breaks out of the block it still holds
  // the missing view's id. Because the search stops at the first miss, a layout lacking both
  // labelTermos and labelTitle reports labelTermos.
  int id;
  missingId:
  {
    id = R.id.btnActionPositive;
    final MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
    if (btnActionPositive == null) {
      break missingId;
    }

    id = R.id.labelImg;
    final AppCompatImageView labelImg = ViewBindings.findChildViewById(rootView, id);
    if (labelImg == null) {
      break missingId;
    }

    id = R.id.labelTermos;
    final AppCompatTextView labelTermos = ViewBindings.findChildViewById(rootView, id);
    if (labelTermos == null) {
      break missingId;
    }

    id = R.id.labelTitle;
    final MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
    if (labelTitle == null) {
      break missingId;
    }

    // The cast to NestedScrollView happens only here, after all four lookups succeed, so a missing
    // child is reported before a wrong root type.
    return new TermsBinding((NestedScrollView) rootView, btnActionPositive, labelImg, labelTermos,
        labelTitle);
  }
  final String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
