/*
 * Gives typed access to the fragment_terms_email_sent layout: a NestedScrollView root holding one
 * positive button, an image, a title and a subtitle. inflate creates the view and passes it to
 * bind. bind finds the four children by ID in a fixed order and throws on the first one that is
 * absent. The views are final, so one binding serves one inflated view for its whole life.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

    public final class FragmentTermsEmailSentBinding implements ViewBinding {
        @NonNull
        private final NestedScrollView rootView;
        @NonNull
        public final MaterialButton btnActionPositive;
        @NonNull
        public final AppCompatImageView labelImage;
        @NonNull
        public final AppCompatTextView labelSubtitle;
        @NonNull
        public final MaterialTextView labelTitle;
        private FragmentTermsEmailSentBinding(@NonNull NestedScrollView rootView, @NonNull MaterialButton btnActionPositive, @NonNull AppCompatImageView labelImage, @NonNull AppCompatTextView labelSubtitle, @NonNull MaterialTextView labelTitle) {
            this.rootView = rootView;
            this.btnActionPositive = btnActionPositive;
            this.labelImage = labelImage;
            this.labelSubtitle = labelSubtitle;
            this.labelTitle = labelTitle;
        }
        @Override
        @NonNull
        public NestedScrollView getRoot() {
            return rootView;
        }
        @NonNull
        public static FragmentTermsEmailSentBinding inflate(@NonNull LayoutInflater inflater,
                @Nullable ViewGroup parent, boolean attachToParent) {
            // Passing parent with attachToParent false gives the view the parent's layout params,
            // and inflate returns the new view itself rather than the parent. bind needs that view
            // as its root.
            View root = inflater.inflate(R.layout.fragment_terms_email_sent, parent, false);
            // With attachToParent true the parent must be non-null, because addView is called on
            // it directly.
            if (attachToParent) {
                parent.addView(root);
            }
            // The view is already attached at this point when requested, so a missing child throws
            // after the view has been added to the parent.
            return bind(root);
        }
        @NonNull
        public static FragmentTermsEmailSentBinding bind(@NonNull View rootView) {
            int id;
            // A failed lookup breaks out of this block, leaving id set to the ID that was not
            // found; that ID names the view in the exception below.
            missingId: {
                id = R.id.btnActionPositive;
                MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
                if (btnActionPositive == null) {
                    break missingId;
                }
                // The field labelImage is filled from the view with ID labelImg; the two names
                // differ, so renaming either one means updating this pairing.
                id = R.id.labelImg;
                AppCompatImageView labelImage = ViewBindings.findChildViewById(rootView, id);
                if (labelImage == null) {
                    break missingId;
                }
                id = R.id.labelSubtitle;
                AppCompatTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
                if (labelSubtitle == null) {
                    break missingId;
                }
                id = R.id.labelTitle;
                MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
                if (labelTitle == null) {
                    break missingId;
                }
                // The NestedScrollView cast runs only after all four lookups succeed, so a root of
                // another type fails with ClassCastException rather than the missing-view message.
                return new FragmentTermsEmailSentBinding((NestedScrollView) rootView, btnActionPositive, labelImage,
                        labelSubtitle, labelTitle);
            }
            // The resource name of the first absent ID is put into the message. For example, if
            // labelSubtitle and labelTitle are both missing, only labelSubtitle is reported.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
