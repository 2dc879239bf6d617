/*
 * View binding for a LinearLayout that holds a title and a transactions RecyclerView. bind looks
 * up both children by id and builds the binding when both exist. Otherwise it throws a
 * NullPointerException naming the missing view, checking the list first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

import com.google.android.material.textview.MaterialTextView;

public final class TransactionListBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerTransactions;

  @NonNull
  public final MaterialTextView textTitle;

  private TransactionListBinding2(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerTransactions, @NonNull MaterialTextView textTitle) {
    this.rootView = rootView;
    this.recyclerTransactions = recyclerTransactions;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionListBinding2 bind(@NonNull View rootView) {
    // id holds the lookup in progress, so a break can name the missing view.
    int id;
    missingId: {
      id = ViewIds.recycler_transactions;
      RecyclerView recyclerTransactions = ViewBindings.findChildViewById(rootView, ViewIds.recycler_transactions);
      if (recyclerTransactions == null) {
        break missingId;
      }

      id = ViewIds.text_title;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, ViewIds.text_title);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be the LinearLayout root.
      return new TransactionListBinding2((LinearLayout) rootView, recyclerTransactions, textTitle);
    }
    // Resolves the failed id to its resource name, so a missing title yields a message ending in
    // id/text_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
