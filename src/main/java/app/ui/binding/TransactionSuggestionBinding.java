/*
 * Binds the transaction-suggestion content, a LinearLayout root that holds a card, three title
 * texts and two RecyclerViews for expense and income suggestions. inflate builds the view from
 * content_card_transaction_suggestion and passes it to bind. bind finds the children by ID, stops
 * at the first one absent and names it in a NullPointerException. The root is exposed twice, as
 * getRoot and as the public layoutRoot field, and both are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

    public final class TransactionSuggestionBinding implements ViewBinding {
        @NonNull
        private final LinearLayout rootView;
        @NonNull
        public final MaterialCardView cardTransactionSuggestion;
        /**
         * Not looked up by ID: bind casts the root itself into this field, so it is always
         * identical to getRoot.
         */
        @NonNull
        public final LinearLayout layoutRoot;
        @NonNull
        public final AppCompatTextView labelTitleExpenses;
        @NonNull
        public final AppCompatTextView labelTitleIncomes;
        @NonNull
        public final AppCompatTextView labelTitleSuggestion;
        @NonNull
        public final RecyclerView rvExpenseSuggestions;
        @NonNull
        public final RecyclerView rvIncomeSuggestions;
        private TransactionSuggestionBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardTransactionSuggestion, @NonNull LinearLayout layoutRoot, @NonNull AppCompatTextView labelTitleExpenses, @NonNull AppCompatTextView labelTitleIncomes, @NonNull AppCompatTextView labelTitleSuggestion, @NonNull RecyclerView rvExpenseSuggestions, @NonNull RecyclerView rvIncomeSuggestions) {
            this.rootView = rootView;
            this.cardTransactionSuggestion = cardTransactionSuggestion;
            this.layoutRoot = layoutRoot;
            this.labelTitleExpenses = labelTitleExpenses;
            this.labelTitleIncomes = labelTitleIncomes;
            this.labelTitleSuggestion = labelTitleSuggestion;
            this.rvExpenseSuggestions = rvExpenseSuggestions;
            this.rvIncomeSuggestions = rvIncomeSuggestions;
        }
        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
        @NonNull
        public static TransactionSuggestionBinding inflate(@NonNull LayoutInflater inflater,
                @Nullable ViewGroup parent, boolean attachToParent) {
            // Inflating with the parent but without attaching gives the view the parent's layout
            // params, and inflate returns the new view itself. bind needs that view as its root.
            View root = inflater.inflate(R.layout.content_card_transaction_suggestion, parent, false);
            // When attachToParent is true, parent must be non-null because addView is called on it
            // directly.
            if (attachToParent) {
                parent.addView(root);
            }
            return bind(root);
        }
        @NonNull
        public static TransactionSuggestionBinding bind(@NonNull View rootView) {
            int id;
            // A failed lookup breaks out of this block with id left at the ID that was not found;
            // reaching the code after the block always means a break.
            missingId: {
                id = R.id.cardTransactionSuggestion;
                MaterialCardView cardTransactionSuggestion = ViewBindings.findChildViewById(rootView, id);
                if (cardTransactionSuggestion == null) {
                    break missingId;
                }
                // This cast runs after the first lookup, before the rest. A root that is not a
                // LinearLayout but contains cardTransactionSuggestion therefore throws
                // ClassCastException here, even if later views are also missing.
                LinearLayout layoutRoot = (LinearLayout) rootView;
                id = R.id.labelTitleExpenses;
                AppCompatTextView labelTitleExpenses = ViewBindings.findChildViewById(rootView, id);
                if (labelTitleExpenses == null) {
                    break missingId;
                }
                id = R.id.labelTitleIncomes;
                AppCompatTextView labelTitleIncomes = ViewBindings.findChildViewById(rootView, id);
                if (labelTitleIncomes == null) {
                    break missingId;
                }
                id = R.id.labelTitleSuggestion;
                AppCompatTextView labelTitleSuggestion = ViewBindings.findChildViewById(rootView, id);
                if (labelTitleSuggestion == null) {
                    break missingId;
                }
                id = R.id.rvExpenseSuggestions;
                RecyclerView rvExpenseSuggestions = ViewBindings.findChildViewById(rootView, id);
                if (rvExpenseSuggestions == null) {
                    break missingId;
                }
                id = R.id.rvIncomeSuggestions;
                RecyclerView rvIncomeSuggestions = ViewBindings.findChildViewById(rootView, id);
                if (rvIncomeSuggestions == null) {
                    break missingId;
                }
                // The root is passed twice, once as rootView and once as layoutRoot, so both
                // fields hold the same LinearLayout.
                return new TransactionSuggestionBinding((LinearLayout) rootView, cardTransactionSuggestion,
                        layoutRoot, labelTitleExpenses, labelTitleIncomes, labelTitleSuggestion,
                        rvExpenseSuggestions, rvIncomeSuggestions);
            }
            // Only the first absent ID is reported. For example, if the card is found but
            // labelTitleIncomes and rvIncomeSuggestions are missing, the message names
            // labelTitleIncomes.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
