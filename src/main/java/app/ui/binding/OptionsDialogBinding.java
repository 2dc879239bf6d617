/*
 * Wraps an options-dialog view whose LinearLayout root holds a positive button, a title, a
 * description and a RecyclerView of options. bind finds the four children by ID in a fixed order
 * and throws a NullPointerException naming the first one absent; otherwise it casts the root and
 * builds the instance. The class offers no inflate method, so the layout must be inflated before
 * bind is called.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

    public final class OptionsDialogBinding implements ViewBinding {
        @NonNull
        private final LinearLayout rootView;
        @NonNull
        public final MaterialButton btnActionPositive;
        @NonNull
        public final AppCompatTextView labelDescription;
        @NonNull
        public final AppCompatTextView labelTitle;
        @NonNull
        public final RecyclerView rvOptions;
        private OptionsDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnActionPositive, @NonNull AppCompatTextView labelDescription, @NonNull AppCompatTextView labelTitle, @NonNull RecyclerView rvOptions) {
            this.rootView = rootView;
            this.btnActionPositive = btnActionPositive;
            this.labelDescription = labelDescription;
            this.labelTitle = labelTitle;
            this.rvOptions = rvOptions;
        }
        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
        @NonNull
        public static OptionsDialogBinding bind(@NonNull View rootView) {
            int id;
            // Each null lookup breaks out of this block with id still set to the view that was not
            // found; the block ends in a return, so only a break reaches the code after it.
            missingId: {
                id = R.id.btnActionPositive;
                MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
                if (btnActionPositive == null) {
                    break missingId;
                }
                id = R.id.labelDescription;
                AppCompatTextView labelDescription = ViewBindings.findChildViewById(rootView, id);
                if (labelDescription == null) {
                    break missingId;
                }
                id = R.id.labelTitle;
                AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
                if (labelTitle == null) {
                    break missingId;
                }
                id = R.id.rvOptions;
                RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
                if (rvOptions == null) {
                    break missingId;
                }
                // The LinearLayout cast runs only after all four children are found, so a root of
                // another type fails with ClassCastException rather than the missing-view error.
                return new OptionsDialogBinding((LinearLayout) rootView, btnActionPositive, labelDescription,
                        labelTitle, rvOptions);
            }
            // Only the first absent view is reported. For example, if both labelTitle and
            // rvOptions are missing, the message names labelTitle.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
