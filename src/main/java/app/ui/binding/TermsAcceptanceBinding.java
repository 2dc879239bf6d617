/*
 * Binds a terms acceptance screen in a scrolling root. It holds title, image, explanation,
 * summary, help and warning labels, a positive and a negative button, and a layout plus a progress
 * bar. inflate inflates the layout detached and passes it to bind. bind searches ten children in a
 * fixed order and returns only when all are found; otherwise it throws, naming the first one
 * missing. Fields are public and final, so callers read the views directly and cannot swap them
 * after binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TermsAcceptanceBinding implements ViewBinding {
    public final MaterialButton btnActionNegative;

    public final MaterialButton btnActionPositive;

    public final AppCompatTextView labelExplanation;

    public final AppCompatTextView helpLabel;

    public final AppCompatImageView image;

    private final NestedScrollView root;

    public final AppCompatTextView termsSummary;

    public final MaterialTextView title;

    public final AppCompatTextView warningLabel;

    /**
     * Bound from id linearLayoutBtnProgress; progressBar is a separate lookup and is not taken
     * from inside this layout.
     */
    public final LinearLayout buttonProgressLayout;

    public final ProgressBar progressBar;

    private TermsAcceptanceBinding(NestedScrollView rootView, MaterialButton btnActionNegative,
            MaterialButton btnActionPositive, AppCompatTextView labelExplanation,
            AppCompatTextView helpLabel, AppCompatImageView image, AppCompatTextView termsSummary,
            MaterialTextView title, AppCompatTextView warningLabel,
            LinearLayout buttonProgressLayout, ProgressBar progressBar) {
        this.root = rootView;
        this.btnActionNegative = btnActionNegative;
        this.btnActionPositive = btnActionPositive;
        this.labelExplanation = labelExplanation;
        this.helpLabel = helpLabel;
        this.image = image;
        this.termsSummary = termsSummary;
        this.title = title;
        this.warningLabel = warningLabel;
        this.buttonProgressLayout = buttonProgressLayout;
        this.progressBar = progressBar;
    }

    public static TermsAcceptanceBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false returns the inflated root itself, which bind casts to
        // NestedScrollView. A true attachToParent then adds it manually and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_terms_acceptance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TermsAcceptanceBinding bind(View rootView) {
        int id;
        // Before each search id is set to the next child's id, so when a search returns null, id
        // still names that child for the exception.
        id = R.id.btnActionNegative;
        MaterialButton btnActionNegative = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnActionNegative != null) {
            id = R.id.btnActionPositive;
            MaterialButton btnActionPositive = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnActionPositive != null) {
                id = R.id.labelExplanation;
                AppCompatTextView labelExplanation = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (labelExplanation != null) {
                    id = R.id.labelHelp;
                    AppCompatTextView helpLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (helpLabel != null) {
                        // The image field comes from id labelImg and the summary from
                        // labelTermsResume. Field names differ from the ids, so match by id when
                        // changing the layout.
                        id = R.id.labelImg;
                        AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                        if (image != null) {
                            id = R.id.labelTermsResume;
                            AppCompatTextView termsSummary = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                            if (termsSummary != null) {
                                id = R.id.labelTitle;
                                MaterialTextView title = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                if (title != null) {
                                    id = R.id.labelWarning;
                                    AppCompatTextView warningLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (warningLabel != null) {
                                        id = R.id.linearLayoutBtnProgress;
                                        LinearLayout buttonProgressLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (buttonProgressLayout != null) {
                                            id = R.id.progressBar;
                                            // progressBar is the last required view; its absence
                                            // still fails the whole bind, even though every other
                                            // view was found.
                                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                            if (progressBar != null) {
                                                // Argument order here must match the constructor's
                                                // parameter order. Several arguments are
                                                // AppCompatTextView, so a swap would still compile
                                                // but bind the wrong views.
                                                return new TermsAcceptanceBinding((NestedScrollView) rootView, btnActionNegative, btnActionPositive, labelExplanation, helpLabel, image, termsSummary, title, warningLabel, buttonProgressLayout, progressBar);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if labelWarning is missing, seven lookups succeed, id holds labelWarning's
        // id, and the message carries its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
