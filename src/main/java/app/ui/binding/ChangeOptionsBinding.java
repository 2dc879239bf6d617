/*
 * Turns an inflated change-options view into one object with typed fields: a ConstraintLayout root
 * with two action buttons, an action container, title and subtitle texts and three included
 * CheckTitle rows. bind looks up each child by ID in a fixed alphabetical order and binds each
 * included row through CheckTitleBinding.bind as soon as that row's view is found. The instance is
 * built only after every lookup has succeeded. The class offers bind but no inflate, so the caller
 * must inflate the layout and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

    public final class ChangeOptionsBinding implements ViewBinding {
        @NonNull
        private final ConstraintLayout rootView;
        @NonNull
        public final MaterialButton btnActionNegative;
        @NonNull
        public final MaterialButton btnActionPositive;
        @NonNull
        public final LinearLayout contentActions;
        /**
         * These three hold the included rows' own bindings rather than raw views, so the rows'
         * children are reached through those objects.
         */
        @NonNull
        public final CheckTitleBinding optionChangeAll;
        @NonNull
        public final CheckTitleBinding optionChangeNext;
        @NonNull
        public final CheckTitleBinding optionChangeThis;
        @NonNull
        public final MaterialTextView subtitleText;
        @NonNull
        public final MaterialTextView titleText;
        private ChangeOptionsBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnActionNegative, @NonNull MaterialButton btnActionPositive, @NonNull LinearLayout contentActions, @NonNull CheckTitleBinding optionChangeAll, @NonNull CheckTitleBinding optionChangeNext, @NonNull CheckTitleBinding optionChangeThis, @NonNull MaterialTextView subtitleText, @NonNull MaterialTextView titleText) {
            this.rootView = rootView;
            this.btnActionNegative = btnActionNegative;
            this.btnActionPositive = btnActionPositive;
            this.contentActions = contentActions;
            this.optionChangeAll = optionChangeAll;
            this.optionChangeNext = optionChangeNext;
            this.optionChangeThis = optionChangeThis;
            this.subtitleText = subtitleText;
            this.titleText = titleText;
        }
        @Override
        @NonNull
        public ConstraintLayout getRoot() {
            return rootView;
        }
        @NonNull
        public static ChangeOptionsBinding bind(@NonNull View rootView) {
            // Declared outside the labeled block so that after a break it still holds the ID of
            // the view that was not found.
            int id;
            // Each failed lookup breaks out of this block and skips the constructor. The block
            // itself ends in a return, so the code after it runs only through a break.
            missingId: {
                id = R.id.btnActionNegative;
                MaterialButton btnActionNegative = ViewBindings.findChildViewById(rootView, id);
                if (btnActionNegative == null) {
                    break missingId;
                }
                id = R.id.btnActionPositive;
                MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
                if (btnActionPositive == null) {
                    break missingId;
                }
                id = R.id.contentActions;
                LinearLayout contentActions = ViewBindings.findChildViewById(rootView, id);
                if (contentActions == null) {
                    break missingId;
                }
                id = R.id.optionChangeAll;
                View optionChangeAll = ViewBindings.findChildViewById(rootView, id);
                if (optionChangeAll == null) {
                    break missingId;
                }
                // The row is bound right after its root is found. If a later lookup fails, the
                // rows already bound are discarded together with the rest.
                CheckTitleBinding binding_optionChangeAll = CheckTitleBinding.bind(optionChangeAll);
                id = R.id.optionChangeNext;
                View optionChangeNext = ViewBindings.findChildViewById(rootView, id);
                if (optionChangeNext == null) {
                    break missingId;
                }
                CheckTitleBinding binding_optionChangeNext = CheckTitleBinding.bind(optionChangeNext);
                id = R.id.optionChangeThis;
                View optionChangeThis = ViewBindings.findChildViewById(rootView, id);
                if (optionChangeThis == null) {
                    break missingId;
                }
                CheckTitleBinding binding_optionChangeThis = CheckTitleBinding.bind(optionChangeThis);
                id = R.id.subtitleText;
                MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText == null) {
                    break missingId;
                }
                id = R.id.titleText;
                MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText == null) {
                    break missingId;
                }
                // The cast runs only after all eight lookups succeed. A root that is not a
                // ConstraintLayout then throws ClassCastException rather than the missing-view
                // error.
                return new ChangeOptionsBinding((ConstraintLayout) rootView, btnActionNegative, btnActionPositive,
                        contentActions, binding_optionChangeAll, binding_optionChangeNext, binding_optionChangeThis,
                        subtitleText, titleText);
            }
            // getResourceName turns the numeric ID into its full resource name. Because lookups
            // stop at the first gap, the message names only that view; for example, subtitleText
            // is named when every view before it was found, even if titleText is also absent.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
