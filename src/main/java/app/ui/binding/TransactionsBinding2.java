/*
 * Binds a transactions layout whose root is a FrameLayout, exposing an empty-state container, a
 * tag row, a progress bar, a total text and the transactions RecyclerView. There is no inflate
 * method, so callers pass an already inflated root to bind. bind looks up five ids in a fixed
 * order. It either returns a binding with all five set or throws naming the first one missing.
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

public final class TransactionsBinding2 implements ViewBinding {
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

  private TransactionsBinding2(@NonNull FrameLayout rootView, @NonNull LinearLayout emptyState,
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
  public static TransactionsBinding2 bind(@NonNull View rootView) {
    // Holds the id being searched for so the failure path reports the right view.
    int id;
    missingId: {
      // If empty_state is present but layout_tag is absent, the break leaves id as R.id.layout_tag
      // and the message names that id.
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

      // The root must be a FrameLayout; any other type throws ClassCastException here.
      return new TransactionsBinding2((FrameLayout) rootView, emptyState, layoutTag, progress,
          totalValueText, transactionsRecycler);
    }
    // getResourceName turns the int id into its package:id/name string for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
