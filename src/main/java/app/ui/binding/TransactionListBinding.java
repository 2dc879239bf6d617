/*
 * Binds a transaction list screen whose FrameLayout root holds an empty-state block, a tag row, a
 * progress bar, a total text and the list itself. bind finds every child in turn and either builds
 * the binding or throws, naming the first id that was not found. Only bind is provided, so the
 * view must be inflated elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public final class TransactionListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final LinearLayout layoutTag;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialTextView totalValueText;

  @NonNull
  public final RecyclerView transactionsRecycler;

  private TransactionListBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout emptyState,
      @NonNull LinearLayout layoutTag, @NonNull ProgressBar progress,
      @NonNull MaterialTextView totalValueText, @NonNull RecyclerView transactionsRecycler) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.layoutTag = layoutTag;
    this.progress = progress;
    this.totalValueText = totalValueText;
    this.transactionsRecycler = transactionsRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id.
    int id;
    // id is assigned before each search, so a break leaves it naming the view that was missing,
    // and the first absent one in this order is the one reported.
    missingId: {
      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.layout_tag;
      LinearLayout layoutTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutTag == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.total_value_text;
      MaterialTextView totalValueText = ViewBindings.findChildViewById(rootView, id);
      if (totalValueText == null) {
        break missingId;
      }

      id = R.id.transactions_recycler;
      RecyclerView transactionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (transactionsRecycler == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the bound root is a FrameLayout, which is also
      // what getRoot returns.
      return new TransactionListBinding((FrameLayout) rootView, emptyState, layoutTag, progress,
          totalValueText, transactionsRecycler);
    }
    // Reached only through a break; getResourceName gives the missing id as "package:type/name",
    // so a missing list would be reported as a name ending in id/transactions_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
