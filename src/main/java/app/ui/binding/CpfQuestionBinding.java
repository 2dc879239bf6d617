/*
 * Binds the Cpf question layout. bind looks up two content sections, the Cpf text field and its
 * layout, a radio group with yes and no buttons, and two titles, then builds a binding that holds
 * them all. The lookups run in a fixed order, and the first one that returns null stops the search
 * and raises NullPointerException naming that view's resource. getRoot returns the
 * ConstraintLayout in which the views were found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CpfQuestionBinding implements ViewBinding {
/**
 * The root is kept private and reached only through getRoot, which the ViewBinding interface
 * requires.
 */
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ConstraintLayout contentInformCpf;

@NonNull
public final ConstraintLayout contentItsYourCpf;

@NonNull
public final TextInputEditText inputCpf;

@NonNull
public final TextInputLayout inputLayoutCpf;

@NonNull
public final MaterialRadioButton radioButtonNo;

@NonNull
public final MaterialRadioButton radioButtonYes;

@NonNull
public final RadioGroup radioGroup;

@NonNull
public final MaterialTextView textTitle1;

@NonNull
public final MaterialTextView textTitle2;

private CpfQuestionBinding(@NonNull final ConstraintLayout rootView,
    @NonNull final ConstraintLayout contentInformCpf,
    @NonNull final ConstraintLayout contentItsYourCpf,
    @NonNull final TextInputEditText inputCpf,
    @NonNull final TextInputLayout inputLayoutCpf,
    @NonNull final MaterialRadioButton radioButtonNo,
    @NonNull final MaterialRadioButton radioButtonYes,
    @NonNull final RadioGroup radioGroup,
    @NonNull final MaterialTextView textTitle1,
    @NonNull final MaterialTextView textTitle2) {
  this.rootView = rootView;
  this.contentInformCpf = contentInformCpf;
  this.contentItsYourCpf = contentItsYourCpf;
  this.inputCpf = inputCpf;
  this.inputLayoutCpf = inputLayoutCpf;
  this.radioButtonNo = radioButtonNo;
  this.radioButtonYes = radioButtonYes;
  this.radioGroup = radioGroup;
  this.textTitle1 = textTitle1;
  this.textTitle2 = textTitle2;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

/**
 * Unlike the item bindings, this method does not cast the root until the constructor call, so a
 * missing child is reported before a root of the wrong type would throw ClassCastException.
 */
@NonNull
public static CpfQuestionBinding bind(@NonNull final View rootView) {
  int id;
  missingId:
  {
    // ViewBindings.findChildViewById searches only the root's descendants, so a root that itself
    // carries one of these ids does not satisfy the lookup.
    id = R.id.content_inform_cpf;
    final ConstraintLayout contentInformCpf = ViewBindings.findChildViewById(rootView, id);
    if (contentInformCpf == null) {
      break missingId;
    }

    id = R.id.content_its_your_cpf;
    final ConstraintLayout contentItsYourCpf = ViewBindings.findChildViewById(rootView, id);
    if (contentItsYourCpf == null) {
      break missingId;
    }

    id = R.id.inputCpf;
    final TextInputEditText inputCpf = ViewBindings.findChildViewById(rootView, id);
    if (inputCpf == null) {
      break missingId;
    }

    id = R.id.inputLayoutCpf;
    final TextInputLayout inputLayoutCpf = ViewBindings.findChildViewById(rootView, id);
    if (inputLayoutCpf == null) {
      break missingId;
    }

    id = R.id.radioButtonNo;
    final MaterialRadioButton radioButtonNo = ViewBindings.findChildViewById(rootView, id);
    if (radioButtonNo == null) {
      break missingId;
    }

    id = R.id.radioButtonYes;
    final MaterialRadioButton radioButtonYes = ViewBindings.findChildViewById(rootView, id);
    if (radioButtonYes == null) {
      break missingId;
    }

    // The radio buttons are looked up from the root like every other view, so they are found
    // wherever they sit in the tree, not only as children of this group.
    id = R.id.radioGroup;
    final RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
    if (radioGroup == null) {
      break missingId;
    }

    id = R.id.textTitle1;
    final MaterialTextView textTitle1 = ViewBindings.findChildViewById(rootView, id);
    if (textTitle1 == null) {
      break missingId;
    }

    id = R.id.textTitle2;
    final MaterialTextView textTitle2 = ViewBindings.findChildViewById(rootView, id);
    if (textTitle2 == null) {
      break missingId;
    }

    return new CpfQuestionBinding((ConstraintLayout) rootView, contentInformCpf, contentItsYourCpf,
        inputCpf, inputLayoutCpf, radioButtonNo, radioButtonYes, radioGroup, textTitle1,
        textTitle2);
  }
  // getResourceName turns the numeric id into its full package:type/name form for the message; if
  // the id is unknown to these resources it throws Resources.NotFoundException instead.
  final String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
