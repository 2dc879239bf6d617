/*
 * Binds a budget list item whose root is a MaterialCardView. The item holds two colour background
 * views, two ConstraintLayout Groups, category and subcategory icons, a ProgressBar and six text
 * views. inflate builds the view from recycler_item_budget and passes it to bind. bind looks up
 * all thirteen children by ID in alphabetical order and fails on the first one absent. The fields
 * are final, so the binding stays tied to the one view it was built from, for example a recycled
 * list row.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

    public final class RecyclerItemBudgetBinding implements ViewBinding {
        @NonNull
        private final MaterialCardView rootView;
        /**
         * Declared as plain View, so code that uses them needs only View methods such as
         * background changes, or must cast first.
         */
        @NonNull
        public final View bgCategoryColor;
        @NonNull
        public final View bgSubcategoryColor;
        /**
         * A ConstraintLayout Group only references other views, so changing its visibility shows
         * or hides all of the views it references together; the same holds for subcategoryGroup.
         */
        @NonNull
        public final Group categoryGroup;
        @NonNull
        public final AppCompatImageView ivCategoryIcon;
        @NonNull
        public final AppCompatImageView ivSubcategoryIcon;
        @NonNull
        public final ProgressBar progressBarBudget;
        @NonNull
        public final Group subcategoryGroup;
        @NonNull
        public final AppCompatTextView tvBudgetDescription;
        @NonNull
        public final AppCompatTextView tvBudgetExpected;
        @NonNull
        public final AppCompatTextView tvBudgetPercent;
        @NonNull
        public final AppCompatTextView tvBudgetRemaining;
        @NonNull
        public final AppCompatTextView tvBudgetTotalOf;
        @NonNull
        public final AppCompatTextView tvCategoryInitials;
        /**
         * Takes all thirteen children plus the root, in the same order in which bind finds them.
         */
        private RecyclerItemBudgetBinding(@NonNull MaterialCardView rootView, @NonNull View bgCategoryColor, @NonNull View bgSubcategoryColor, @NonNull Group categoryGroup, @NonNull AppCompatImageView ivCategoryIcon, @NonNull AppCompatImageView ivSubcategoryIcon, @NonNull ProgressBar progressBarBudget, @NonNull Group subcategoryGroup, @NonNull AppCompatTextView tvBudgetDescription, @NonNull AppCompatTextView tvBudgetExpected, @NonNull AppCompatTextView tvBudgetPercent, @NonNull AppCompatTextView tvBudgetRemaining, @NonNull AppCompatTextView tvBudgetTotalOf, @NonNull AppCompatTextView tvCategoryInitials) {
            this.rootView = rootView;
            this.bgCategoryColor = bgCategoryColor;
            this.bgSubcategoryColor = bgSubcategoryColor;
            this.categoryGroup = categoryGroup;
            this.ivCategoryIcon = ivCategoryIcon;
            this.ivSubcategoryIcon = ivSubcategoryIcon;
            this.progressBarBudget = progressBarBudget;
            this.subcategoryGroup = subcategoryGroup;
            this.tvBudgetDescription = tvBudgetDescription;
            this.tvBudgetExpected = tvBudgetExpected;
            this.tvBudgetPercent = tvBudgetPercent;
            this.tvBudgetRemaining = tvBudgetRemaining;
            this.tvBudgetTotalOf = tvBudgetTotalOf;
            this.tvCategoryInitials = tvCategoryInitials;
        }
        @Override
        @NonNull
        public MaterialCardView getRoot() {
            return rootView;
        }
        @NonNull
        public static RecyclerItemBudgetBinding inflate(@NonNull LayoutInflater inflater,
                @Nullable ViewGroup parent, boolean attachToParent) {
            // Passing parent with attachToParent false lets the view take the parent's layout
            // params while inflate returns the new view rather than the parent. bind needs that
            // view as its root.
            View root = inflater.inflate(R.layout.recycler_item_budget, parent, false);
            // With attachToParent true, parent must be non-null because addView is called on it. A
            // list adapter would normally pass false and let the RecyclerView attach the row.
            if (attachToParent) {
                parent.addView(root);
            }
            return bind(root);
        }
        @NonNull
        public static RecyclerItemBudgetBinding bind(@NonNull View rootView) {
            int id;
            // id always holds the ID being looked up, so after a break it names the missing view.
            // The block ends in a return, so the code after it runs only after a break.
            missingId: {
                // Lookups run in alphabetical order of ID. If both ivSubcategoryIcon and
                // tvBudgetPercent are missing, the error names ivSubcategoryIcon because it is
                // checked fifth and the other eleventh.
                id = R.id.bgCategoryColor;
                View bgCategoryColor = ViewBindings.findChildViewById(rootView, id);
                if (bgCategoryColor == null) {
                    break missingId;
                }
                id = R.id.bgSubcategoryColor;
                View bgSubcategoryColor = ViewBindings.findChildViewById(rootView, id);
                if (bgSubcategoryColor == null) {
                    break missingId;
                }
                id = R.id.categoryGroup;
                Group categoryGroup = ViewBindings.findChildViewById(rootView, id);
                if (categoryGroup == null) {
                    break missingId;
                }
                id = R.id.ivCategoryIcon;
                AppCompatImageView ivCategoryIcon = ViewBindings.findChildViewById(rootView, id);
                if (ivCategoryIcon == null) {
                    break missingId;
                }
                id = R.id.ivSubcategoryIcon;
                AppCompatImageView ivSubcategoryIcon = ViewBindings.findChildViewById(rootView, id);
                if (ivSubcategoryIcon == null) {
                    break missingId;
                }
                id = R.id.progressBarBudget;
                ProgressBar progressBarBudget = ViewBindings.findChildViewById(rootView, id);
                if (progressBarBudget == null) {
                    break missingId;
                }
                id = R.id.subcategoryGroup;
                Group subcategoryGroup = ViewBindings.findChildViewById(rootView, id);
                if (subcategoryGroup == null) {
                    break missingId;
                }
                id = R.id.tvBudgetDescription;
                AppCompatTextView tvBudgetDescription = ViewBindings.findChildViewById(rootView, id);
                if (tvBudgetDescription == null) {
                    break missingId;
                }
                id = R.id.tvBudgetExpected;
                AppCompatTextView tvBudgetExpected = ViewBindings.findChildViewById(rootView, id);
                if (tvBudgetExpected == null) {
                    break missingId;
                }
                id = R.id.tvBudgetPercent;
                AppCompatTextView tvBudgetPercent = ViewBindings.findChildViewById(rootView, id);
                if (tvBudgetPercent == null) {
                    break missingId;
                }
                id = R.id.tvBudgetRemaining;
                AppCompatTextView tvBudgetRemaining = ViewBindings.findChildViewById(rootView, id);
                if (tvBudgetRemaining == null) {
                    break missingId;
                }
                id = R.id.tvBudgetTotalOf;
                AppCompatTextView tvBudgetTotalOf = ViewBindings.findChildViewById(rootView, id);
                if (tvBudgetTotalOf == null) {
                    break missingId;
                }
                id = R.id.tvCategoryInitials;
                AppCompatTextView tvCategoryInitials = ViewBindings.findChildViewById(rootView, id);
                if (tvCategoryInitials == null) {
                    break missingId;
                }
                // The MaterialCardView cast runs only after all thirteen lookups succeed, so a
                // root of another type throws ClassCastException rather than the missing-view
                // message.
                return new RecyclerItemBudgetBinding((MaterialCardView) rootView, bgCategoryColor, bgSubcategoryColor,
                        categoryGroup, ivCategoryIcon, ivSubcategoryIcon, progressBarBudget, subcategoryGroup,
                        tvBudgetDescription, tvBudgetExpected, tvBudgetPercent, tvBudgetRemaining, tvBudgetTotalOf,
                        tvCategoryInitials);
            }
            // getResourceName turns the numeric ID into its full resource name, giving the single
            // view that stopped the lookup.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
