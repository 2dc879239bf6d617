/*
 * Binds twenty-one views of a dialog layout whose root is a nested scroll view and exposes them as
 * typed fields. Most of them are text views for values and their labels; the rest are buttons,
 * images, a plain view and two linear layouts. inflate builds the layout, optionally attaches it
 * to a parent, and always finishes in bind. bind looks up each child by id in a fixed order and
 * throws as soon as one is missing. Every instance therefore holds a complete set of views taken
 * from one root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

/**
 * Instances exist only through bind, so each one holds all twenty-one views found under a single
 * root.
 */
public final class BudgetAlertDialogBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Unlike okButton and removeAlertButton, this is an AppCompatTextView, so only TextView APIs
     * apply to it.
     */
    @NonNull
    public final AppCompatTextView linkButton;

    @NonNull
    public final MaterialButton okButton;

    @NonNull
    public final MaterialButton removeAlertButton;

    @NonNull
    public final LinearLayoutCompat categoryLayout;

    @NonNull
    public final AppCompatTextView categoryName;

    @NonNull
    public final AppCompatTextView categoryPercent;

    @NonNull
    public final AppCompatImageView closeIcon;

    /**
     * Declared as a plain View, so the layout may use any view class for this id. Only View APIs,
     * such as setting a background, are available through it.
     */
    @NonNull
    public final View categoryColor;

    @NonNull
    public final AppCompatTextView goalValue;

    @NonNull
    public final AppCompatTextView goalValueLabel;

    @NonNull
    public final AppCompatImageView categoryIcon;

    @NonNull
    public final AppCompatImageView topImage;

    @NonNull
    public final AppCompatTextView period;

    @NonNull
    public final AppCompatTextView periodLabel;

    @NonNull
    public final AppCompatTextView remainsValue;

    @NonNull
    public final AppCompatTextView remainsValueLabel;

    @NonNull
    public final AppCompatTextView spentValue;

    @NonNull
    public final AppCompatTextView spentValueLabel;

    @NonNull
    public final AppCompatTextView subtitle;

    @NonNull
    public final LinearLayoutCompat tipsLayout;

    @NonNull
    public final AppCompatTextView title;

    /**
     * The argument order must match bind's constructor call. Many parameters share a type, so
     * swapping two of them would still compile and silently bind the wrong views.
     */
    private BudgetAlertDialogBinding(@NonNull NestedScrollView rootView,
            @NonNull AppCompatTextView linkButton,
            @NonNull MaterialButton okButton,
            @NonNull MaterialButton removeAlertButton,
            @NonNull LinearLayoutCompat categoryLayout,
            @NonNull AppCompatTextView categoryName,
            @NonNull AppCompatTextView categoryPercent,
            @NonNull AppCompatImageView closeIcon,
            @NonNull View categoryColor,
            @NonNull AppCompatTextView goalValue,
            @NonNull AppCompatTextView goalValueLabel,
            @NonNull AppCompatImageView categoryIcon,
            @NonNull AppCompatImageView topImage,
            @NonNull AppCompatTextView period,
            @NonNull AppCompatTextView periodLabel,
            @NonNull AppCompatTextView remainsValue,
            @NonNull AppCompatTextView remainsValueLabel,
            @NonNull AppCompatTextView spentValue,
            @NonNull AppCompatTextView spentValueLabel,
            @NonNull AppCompatTextView subtitle,
            @NonNull LinearLayoutCompat tipsLayout,
            @NonNull AppCompatTextView title) {
        // Each field takes its argument as is. No check is repeated here, because bind has already
        // rejected nulls.
        this.rootView = rootView;
        this.linkButton = linkButton;
        this.okButton = okButton;
        this.removeAlertButton = removeAlertButton;
        this.categoryLayout = categoryLayout;
        this.categoryName = categoryName;
        this.categoryPercent = categoryPercent;
        this.closeIcon = closeIcon;
        this.categoryColor = categoryColor;
        this.goalValue = goalValue;
        this.goalValueLabel = goalValueLabel;
        this.categoryIcon = categoryIcon;
        this.topImage = topImage;
        this.period = period;
        this.periodLabel = periodLabel;
        this.remainsValue = remainsValue;
        this.remainsValueLabel = remainsValueLabel;
        this.spentValue = spentValue;
        this.spentValueLabel = spentValueLabel;
        this.subtitle = subtitle;
        this.tipsLayout = tipsLayout;
        this.title = title;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static BudgetAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a parent and its layout_ width
        // and height attributes are not applied at inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BudgetAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching happens below, so the binding is
        // built the same way in either case.
        View root = inflater.inflate(R.layout.dialog_alert_budget, parent, false);
        // If attachToParent is true and parent is null, addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts an already inflated root as well as the one inflate produces. rootView must be a
     * ViewGroup, or findChildViewById finds no children and the first lookup fails.
     */
    @NonNull
    public static BudgetAlertDialogBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so the error names the missing view.
        int id;
        // The lookups run in a fixed order and the first missing id ends the block. A layout
        // missing several views therefore reports only the earliest one in this sequence.
        missingId: {
            // If a view with this id exists but has another class, the typed assignment throws
            // ClassCastException instead of reaching the missing-view error.
            id = R.id.btnLink;
            AppCompatTextView linkButton = ViewBindings.findChildViewById(rootView, id);
            if (linkButton == null) {
                break missingId;
            }

            id = R.id.btnOk;
            MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.btnRemoveAlert;
            MaterialButton removeAlertButton = ViewBindings.findChildViewById(rootView, id);
            if (removeAlertButton == null) {
                break missingId;
            }

            id = R.id.categoryLayout;
            LinearLayoutCompat categoryLayout = ViewBindings.findChildViewById(rootView, id);
            if (categoryLayout == null) {
                break missingId;
            }

            id = R.id.categoryName;
            AppCompatTextView categoryName = ViewBindings.findChildViewById(rootView, id);
            if (categoryName == null) {
                break missingId;
            }

            id = R.id.categoryPercent;
            AppCompatTextView categoryPercent = ViewBindings.findChildViewById(rootView, id);
            if (categoryPercent == null) {
                break missingId;
            }

            id = R.id.closeIcon;
            AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            // The layout id colorCategory feeds the field categoryColor. The lookup must use the
            // layout's id, not the field name.
            id = R.id.colorCategory;
            View categoryColor = ViewBindings.findChildViewById(rootView, id);
            if (categoryColor == null) {
                break missingId;
            }

            id = R.id.goalValue;
            AppCompatTextView goalValue = ViewBindings.findChildViewById(rootView, id);
            if (goalValue == null) {
                break missingId;
            }

            id = R.id.goalValueLabel;
            AppCompatTextView goalValueLabel = ViewBindings.findChildViewById(rootView, id);
            if (goalValueLabel == null) {
                break missingId;
            }

            // Here too, the layout id (iconCategory) differs from the field name (categoryIcon).
            id = R.id.iconCategory;
            AppCompatImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
            if (categoryIcon == null) {
                break missingId;
            }

            id = R.id.imageTop;
            AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
            if (topImage == null) {
                break missingId;
            }

            id = R.id.period;
            AppCompatTextView period = ViewBindings.findChildViewById(rootView, id);
            if (period == null) {
                break missingId;
            }

            id = R.id.periodLabel;
            AppCompatTextView periodLabel = ViewBindings.findChildViewById(rootView, id);
            if (periodLabel == null) {
                break missingId;
            }

            id = R.id.remainsValue;
            AppCompatTextView remainsValue = ViewBindings.findChildViewById(rootView, id);
            if (remainsValue == null) {
                break missingId;
            }

            id = R.id.remainsValueLabel;
            AppCompatTextView remainsValueLabel = ViewBindings.findChildViewById(rootView, id);
            if (remainsValueLabel == null) {
                break missingId;
            }

            id = R.id.spentValue;
            AppCompatTextView spentValue = ViewBindings.findChildViewById(rootView, id);
            if (spentValue == null) {
                break missingId;
            }

            id = R.id.spentValueLabel;
            AppCompatTextView spentValueLabel = ViewBindings.findChildViewById(rootView, id);
            if (spentValueLabel == null) {
                break missingId;
            }

            id = R.id.subtitle;
            AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.tipsLayout;
            LinearLayoutCompat tipsLayout = ViewBindings.findChildViewById(rootView, id);
            if (tipsLayout == null) {
                break missingId;
            }

            // The fully qualified R here is the same class that is imported above, so this id
            // comes from the same resource set as the others.
            id = br.com.galdator.controller.R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root cast assumes a NestedScrollView; any other root type throws
            // ClassCastException, even after all lookups have succeeded.
            return new BudgetAlertDialogBinding((NestedScrollView) rootView, linkButton, okButton,
                    removeAlertButton, categoryLayout, categoryName, categoryPercent, closeIcon,
                    categoryColor, goalValue, goalValueLabel, categoryIcon, topImage, period,
                    periodLabel, remainsValue, remainsValueLabel, spentValue, spentValueLabel,
                    subtitle, tipsLayout, title);
        }
        // id still holds the value set just before the failed lookup, so the message names that
        // view's resource.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws instead of returning null, so callers never receive a partly bound
        // dialog.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
