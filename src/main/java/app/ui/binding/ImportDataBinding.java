/*
 * Binds the import-data layout: a LinearLayout root with a toolbar, cards named for CSV, OFX and
 * XLS plus a notifications card, their icons, a text view and a notifications switch. The
 * one-argument inflate delegates to the three-argument form with no parent. That form inflates the
 * layout and calls bind. bind resolves all eleven children by id in a fixed order and throws a
 * NullPointerException naming the first that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

public final class ImportDataBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView4;

  @NonNull
  public final MaterialCardView cardCsv;

  @NonNull
  public final MaterialCardView cardImportNotifications;

  @NonNull
  public final MaterialCardView cardOfx;

  @NonNull
  public final MaterialCardView cardXls;

  @NonNull
  public final AppCompatImageView imageBank;

  @NonNull
  public final AppCompatImageView imageFile;

  @NonNull
  public final AppCompatImageView imageFileCsv;

  @NonNull
  public final MaterialTextView materialTextView5;

  @NonNull
  public final SwitchMaterial switchNotifications;

  @NonNull
  public final MaterialToolbar toolbar;

  private ImportDataBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView appCompatImageView4, @NonNull MaterialCardView cardCsv,
      @NonNull MaterialCardView cardImportNotifications, @NonNull MaterialCardView cardOfx,
      @NonNull MaterialCardView cardXls, @NonNull AppCompatImageView imageBank,
      @NonNull AppCompatImageView imageFile, @NonNull AppCompatImageView imageFileCsv,
      @NonNull MaterialTextView materialTextView5, @NonNull SwitchMaterial switchNotifications,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appCompatImageView4 = appCompatImageView4;
    this.cardCsv = cardCsv;
    this.cardImportNotifications = cardImportNotifications;
    this.cardOfx = cardOfx;
    this.cardXls = cardXls;
    this.imageBank = imageBank;
    this.imageFile = imageFile;
    this.imageFileCsv = imageFileCsv;
    this.materialTextView5 = materialTextView5;
    this.switchNotifications = switchNotifications;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImportDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes get no parent LayoutParams to resolve
    // against. Because attachToParent is false, parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImportDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done explicitly
    // below, so the root is added once at most.
    View root = inflater.inflate(R.layout.activity_import_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImportDataBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The eleven lookups run in field order. For example, if card_ofx is absent, cardCsv and
    // cardImportNotifications have already been found, id is left at card_ofx's id, and the error
    // names it.
    missingId: {
      id = R.id.appCompatImageView4;
      AppCompatImageView appCompatImageView4 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView4 == null) {
        break missingId;
      }

      id = R.id.card_csv;
      MaterialCardView cardCsv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardCsv == null) {
        break missingId;
      }

      id = R.id.card_import_notifications;
      MaterialCardView cardImportNotifications = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardImportNotifications == null) {
        break missingId;
      }

      id = R.id.card_ofx;
      MaterialCardView cardOfx = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardOfx == null) {
        break missingId;
      }

      id = R.id.card_xls;
      MaterialCardView cardXls = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardXls == null) {
        break missingId;
      }

      id = R.id.image_bank;
      AppCompatImageView imageBank = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageBank == null) {
        break missingId;
      }

      id = R.id.image_file;
      AppCompatImageView imageFile = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageFile == null) {
        break missingId;
      }

      id = R.id.image_file_csv;
      AppCompatImageView imageFileCsv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageFileCsv == null) {
        break missingId;
      }

      id = R.id.materialTextView5;
      MaterialTextView materialTextView5 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (materialTextView5 == null) {
        break missingId;
      }

      id = R.id.switch_notifications;
      SwitchMaterial switchNotifications = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (switchNotifications == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. The argument order has to follow
      // the constructor, because many neighbouring parameters share a type.
      return new ImportDataBinding((LinearLayout) rootView, appCompatImageView4, cardCsv,
          cardImportNotifications, cardOfx, cardXls, imageBank, imageFile, imageFileCsv,
          materialTextView5, switchNotifications, toolbar);
    }
    // getResourceName gives the readable package:id/name form of the failing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
