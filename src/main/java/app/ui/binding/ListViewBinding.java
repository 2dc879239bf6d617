/*
 * Wraps a view whose root is a LinearLayout and exposes its RecyclerView child with ID listView.
 * bind finds that child under the root and throws a NullPointerException naming the resource if it
 * is absent; otherwise it casts the root and builds the binding. There is no inflate factory, so
 * callers bind a view inflated elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class ListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerView listView;

  private ListViewBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView listView) {
    this.root = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListViewBinding bind(@NonNull View rootView) {
    RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.listView);
    if (listView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.listView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ListViewBinding((LinearLayout) rootView, listView);
  }
}
