package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * ViewBinding for layout fragment_tag_info_monthly: one field for each view with an id.
 */
public final class FragmentTagInfoMonthlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView transactionsRecycler;

  @NonNull
  public final MaterialTextView totalValueText;

  @NonNull
  public final View emptyState;

  @NonNull
  public final LinearLayout layoutTag;

  @NonNull
  public final ProgressBar progress;

  private FragmentTagInfoMonthlyBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView transactionsRecycler, @NonNull MaterialTextView totalValueText, @NonNull View emptyState, @NonNull LinearLayout layoutTag, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.transactionsRecycler = transactionsRecycler;
    this.totalValueText = totalValueText;
    this.emptyState = emptyState;
    this.layoutTag = layoutTag;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagInfoMonthlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagInfoMonthlyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tag_info_monthly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagInfoMonthlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.transactionsRecycler;
      RecyclerView transactionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (transactionsRecycler == null) {
        break missingId;
      }

      id = R.id.totalValueText;
      MaterialTextView totalValueText = ViewBindings.findChildViewById(rootView, id);
      if (totalValueText == null) {
        break missingId;
      }

      id = R.id.emptyState;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.layoutTag;
      LinearLayout layoutTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutTag == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new FragmentTagInfoMonthlyBinding((LinearLayout) rootView, transactionsRecycler, totalValueText, emptyState, layoutTag, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
