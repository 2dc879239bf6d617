/*
 * Binds an image-bank item layout whose ConstraintLayout root holds five children. All five are
 * kept as plain View fields rather than narrower widget types. bind looks them up by ID in order,
 * stops at the first absent one and reports its resource name in a NullPointerException; getRoot
 * returns the root. The class has no inflate method, so the caller inflates the layout and passes
 * its root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

    public final class ImageBankItemBinding implements ViewBinding {
        @NonNull
        private final ConstraintLayout rootView;
        /**
         * Typed only as View, so any image- or text-specific call on these fields needs a cast
         * first.
         */
        @NonNull
        public final View imageBank;
        @NonNull
        public final View labelSubtitle;
        @NonNull
        public final View labelTitle;
        @NonNull
        public final View textSubtitle;
        @NonNull
        public final View textTitle;
        private ImageBankItemBinding(@NonNull ConstraintLayout rootView, @NonNull View imageBank, @NonNull View labelSubtitle, @NonNull View labelTitle, @NonNull View textSubtitle, @NonNull View textTitle) {
            this.rootView = rootView;
            this.imageBank = imageBank;
            this.labelSubtitle = labelSubtitle;
            this.labelTitle = labelTitle;
            this.textSubtitle = textSubtitle;
            this.textTitle = textTitle;
        }
        @Override
        @NonNull
        public ConstraintLayout getRoot() {
            return rootView;
        }
        @NonNull
        public static ImageBankItemBinding bind(@NonNull View rootView) {
            int id;
            missingId: {
                // These IDs are snake case and the last is text_Title with a capital T, while the
                // field names are camel case. A change to an ID has to be mirrored in the matching
                // lookup here.
                id = R.id.image_bank;
                View imageBank = ViewBindings.findChildViewById(rootView, id);
                if (imageBank == null) {
                    break missingId;
                }
                id = R.id.label_subtitle;
                View labelSubtitle = ViewBindings.findChildViewById(rootView, id);
                if (labelSubtitle == null) {
                    break missingId;
                }
                id = R.id.label_title;
                View labelTitle = ViewBindings.findChildViewById(rootView, id);
                if (labelTitle == null) {
                    break missingId;
                }
                id = R.id.text_subtitle;
                View textSubtitle = ViewBindings.findChildViewById(rootView, id);
                if (textSubtitle == null) {
                    break missingId;
                }
                id = R.id.text_Title;
                View textTitle = ViewBindings.findChildViewById(rootView, id);
                if (textTitle == null) {
                    break missingId;
                }
                // The ConstraintLayout cast runs only after all five views are found; a root of
                // another type fails with ClassCastException rather than the missing-view error.
                return new ImageBankItemBinding((ConstraintLayout) rootView, imageBank, labelSubtitle, labelTitle,
                        textSubtitle, textTitle);
            }
            // id still holds the ID that broke the block, so the message names that single view,
            // such as label_title when image_bank and label_subtitle were found.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
