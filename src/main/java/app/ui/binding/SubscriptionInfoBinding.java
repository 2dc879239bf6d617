/*
 * Holds typed references to a layout whose root is a LinearLayoutCompat holding four
 * RelativeLayout and four LinearLayout containers, eight text views and four image views. bind
 * resolves twenty child IDs in a fixed order and builds the binding, or throws naming the first ID
 * it cannot find. The root is exposed twice, through getRoot and through the public rootView
 * field, and both refer to the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SubscriptionInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayoutCompat, so the layout's root
   * must be one.
   */
  private final LinearLayoutCompat root;

  public final RelativeLayout daysLeftContent;

  public final RelativeLayout enterDateContent;

  public final LinearLayout enterDateLabels;

  /**
   * Not found by ID: bind fills it with the root view itself, so it is the same object as root.
   */
  public final LinearLayoutCompat rootView;

  public final LinearLayout pointsLabelsContent;

  public final RelativeLayout pointsInfoContent;

  public final RelativeLayout premiumInfoContent;

  public final LinearLayout premiumLabelsContent;

  public final LinearLayout daysLeftLabels;

  public final MaterialTextView daysLeftText;

  public final MaterialTextView daysLeftTitle;

  public final AppCompatImageView enterDateIcon;

  /**
   * Plain TextView, unlike the MaterialTextView fields around it. The local in bind must match
   * this type, or the lookup's assignment throws ClassCastException.
   */
  public final TextView enterDateLabel;

  public final TextView enterDateText;

  public final AppCompatImageView pointsIcon;

  public final MaterialTextView pointsLabel;

  public final MaterialTextView pointsText;

  public final MaterialTextView premiumDaysLabel;

  public final AppCompatImageView premiumIcon;

  public final MaterialTextView premiumText;

  public final AppCompatImageView startIcon;

  private SubscriptionInfoBinding(LinearLayoutCompat root,
      RelativeLayout daysLeftContent, RelativeLayout enterDateContent,
      LinearLayout enterDateLabels, LinearLayoutCompat rootView,
      LinearLayout pointsLabelsContent, RelativeLayout pointsInfoContent,
      RelativeLayout premiumInfoContent, LinearLayout premiumLabelsContent,
      LinearLayout daysLeftLabels, MaterialTextView daysLeftText,
      MaterialTextView daysLeftTitle, AppCompatImageView enterDateIcon,
      TextView enterDateLabel, TextView enterDateText,
      AppCompatImageView pointsIcon, MaterialTextView pointsLabel,
      MaterialTextView pointsText, MaterialTextView premiumDaysLabel,
      AppCompatImageView premiumIcon, MaterialTextView premiumText,
      AppCompatImageView startIcon) {
    this.root = root;
    this.daysLeftContent = daysLeftContent;
    this.enterDateContent = enterDateContent;
    this.enterDateLabels = enterDateLabels;
    this.rootView = rootView;
    this.pointsLabelsContent = pointsLabelsContent;
    this.pointsInfoContent = pointsInfoContent;
    this.premiumInfoContent = premiumInfoContent;
    this.premiumLabelsContent = premiumLabelsContent;
    this.daysLeftLabels = daysLeftLabels;
    this.daysLeftText = daysLeftText;
    this.daysLeftTitle = daysLeftTitle;
    this.enterDateIcon = enterDateIcon;
    this.enterDateLabel = enterDateLabel;
    this.enterDateText = enterDateText;
    this.pointsIcon = pointsIcon;
    this.pointsLabel = pointsLabel;
    this.pointsText = pointsText;
    this.premiumDaysLabel = premiumDaysLabel;
    this.premiumIcon = premiumIcon;
    this.premiumText = premiumText;
    this.startIcon = startIcon;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return root;
  }

  public static SubscriptionInfoBinding bind(View rootView) {
    // Looks up every child view in turn; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out here and reaches the throw with id still set to the ID just
    // searched for, so only the first missing view is reported.
    missingId: {
      id = R.id.content_days_left;
      RelativeLayout daysLeftContent = ViewBindings.findChildViewById(rootView, id);
      if (daysLeftContent == null) {
        break missingId;
      }

      id = R.id.contentEnterDate;
      RelativeLayout enterDateContent = ViewBindings.findChildViewById(rootView, id);
      if (enterDateContent == null) {
        break missingId;
      }

      id = R.id.contentEnterDateLabels;
      LinearLayout enterDateLabels = ViewBindings.findChildViewById(rootView, id);
      if (enterDateLabels == null) {
        break missingId;
      }

      // The root itself is cast here, with no ID lookup, because it becomes the rootView field. It
      // cannot trigger the missing-view error, but a root that is not a LinearLayoutCompat throws
      // ClassCastException here, before the lookups that follow.
      LinearLayoutCompat rootView1 = (LinearLayoutCompat) rootView;

      id = R.id.contentPointsLabels;
      LinearLayout pointsLabelsContent = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabelsContent == null) {
        break missingId;
      }

      id = R.id.contentPointsLanvatoInfo;
      RelativeLayout pointsInfoContent = ViewBindings.findChildViewById(rootView, id);
      if (pointsInfoContent == null) {
        break missingId;
      }

      id = R.id.contentPremiumInfo;
      RelativeLayout premiumInfoContent = ViewBindings.findChildViewById(rootView, id);
      if (premiumInfoContent == null) {
        break missingId;
      }

      id = R.id.contentPremiumLabels;
      LinearLayout premiumLabelsContent = ViewBindings.findChildViewById(rootView, id);
      if (premiumLabelsContent == null) {
        break missingId;
      }

      id = R.id.days_left_labels;
      LinearLayout daysLeftLabels = ViewBindings.findChildViewById(rootView, id);
      if (daysLeftLabels == null) {
        break missingId;
      }

      id = R.id.days_left_text;
      MaterialTextView daysLeftText = ViewBindings.findChildViewById(rootView, id);
      if (daysLeftText == null) {
        break missingId;
      }

      id = R.id.days_left_title;
      MaterialTextView daysLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (daysLeftTitle == null) {
        break missingId;
      }

      id = R.id.enterDateIcon;
      AppCompatImageView enterDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (enterDateIcon == null) {
        break missingId;
      }

      id = R.id.enterDateLabel;
      // The lookup is generic and unchecked, so the type is enforced only by this assignment. A
      // view with this ID that is not a TextView fails with ClassCastException here.
      TextView enterDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (enterDateLabel == null) {
        break missingId;
      }

      id = R.id.enterDateTxt;
      TextView enterDateText = ViewBindings.findChildViewById(rootView, id);
      if (enterDateText == null) {
        break missingId;
      }

      id = R.id.pointsIcon;
      AppCompatImageView pointsIcon = ViewBindings.findChildViewById(rootView, id);
      if (pointsIcon == null) {
        break missingId;
      }

      id = R.id.pointsLabel;
      MaterialTextView pointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.pointsTxt;
      MaterialTextView pointsText = ViewBindings.findChildViewById(rootView, id);
      if (pointsText == null) {
        break missingId;
      }

      id = R.id.premiumDaysLabel;
      MaterialTextView premiumDaysLabel = ViewBindings.findChildViewById(rootView, id);
      if (premiumDaysLabel == null) {
        break missingId;
      }

      id = R.id.premiumIcon;
      AppCompatImageView premiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (premiumIcon == null) {
        break missingId;
      }

      id = R.id.premiumTxt;
      MaterialTextView premiumText = ViewBindings.findChildViewById(rootView, id);
      if (premiumText == null) {
        break missingId;
      }

      id = R.id.startIcon;
      AppCompatImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      // (LinearLayoutCompat) rootView and rootView1 are casts of the same parameter, so the root
      // and rootView fields end up as one object. The argument order must track the constructor,
      // since several neighbours share a type.
      return new SubscriptionInfoBinding((LinearLayoutCompat) rootView, daysLeftContent,
          enterDateContent, enterDateLabels, rootView1, pointsLabelsContent, pointsInfoContent,
          premiumInfoContent, premiumLabelsContent, daysLeftLabels, daysLeftText, daysLeftTitle,
          enterDateIcon, enterDateLabel, enterDateText, pointsIcon, pointsLabel, pointsText,
          premiumDaysLabel, premiumIcon, premiumText, startIcon);
    }
    // Example: if contentPremiumInfo is missing, the six lookups before it succeed, id is left as
    // R.id.contentPremiumInfo, and the message ends in id/contentPremiumInfo. startIcon and the
    // other later IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
