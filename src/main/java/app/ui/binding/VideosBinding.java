/*
 * View binding for a videos screen with a ConstraintLayout root, exposing a RecyclerView, an
 * empty-or-error text, and loading views made of a progress view, a loading text and a constraint
 * Group. bind finds all five children by id in a fixed order. It throws a NullPointerException
 * naming the first one missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;
import br.com.lanvato.design_system.LanvatoProgressView;

public final class VideosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so the loading
   * views can be shown or hidden together.
   */
  @NonNull
  public final Group layoutLoading;

  @NonNull
  public final LanvatoProgressView pgLoading;

  @NonNull
  public final RecyclerView rvVideos;

  @NonNull
  public final AppCompatTextView tvEmptyOrError;

  @NonNull
  public final AppCompatTextView tvLoading;

  private VideosBinding(@NonNull ConstraintLayout rootView, @NonNull Group layoutLoading,
      @NonNull LanvatoProgressView pgLoading, @NonNull RecyclerView rvVideos,
      @NonNull AppCompatTextView tvEmptyOrError, @NonNull AppCompatTextView tvLoading) {
    this.rootView = rootView;
    this.layoutLoading = layoutLoading;
    this.pgLoading = pgLoading;
    this.rvVideos = rvVideos;
    this.tvEmptyOrError = tvEmptyOrError;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideosBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress for the error message.
    int id;
    missingId: {
      // Order matters only for the error: the first missing id is the one reported.
      id = ViewIds.layoutLoading;
      Group layoutLoading = ViewBindings.findChildViewById(rootView, ViewIds.layoutLoading);
      if (layoutLoading == null) {
        break missingId;
      }

      id = ViewIds.pgLoading;
      LanvatoProgressView pgLoading = ViewBindings.findChildViewById(rootView, ViewIds.pgLoading);
      if (pgLoading == null) {
        break missingId;
      }

      id = ViewIds.rvVideos;
      RecyclerView rvVideos = ViewBindings.findChildViewById(rootView, ViewIds.rvVideos);
      if (rvVideos == null) {
        break missingId;
      }

      id = ViewIds.tvEmptyOrError;
      AppCompatTextView tvEmptyOrError = ViewBindings.findChildViewById(rootView, ViewIds.tvEmptyOrError);
      if (tvEmptyOrError == null) {
        break missingId;
      }

      id = ViewIds.tvLoading;
      AppCompatTextView tvLoading = ViewBindings.findChildViewById(rootView, ViewIds.tvLoading);
      if (tvLoading == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new VideosBinding((ConstraintLayout) rootView, layoutLoading, pgLoading, rvVideos,
          tvEmptyOrError, tvLoading);
    }
    // Turns the numeric id into its name, so a missing tvLoading yields a message ending in
    // id/tvLoading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
