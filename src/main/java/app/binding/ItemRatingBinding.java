/*
 * Declares the rating bar, two text views and bindable state of the feedback item, plus static
 * factories for its fixed layout. A subclass implements the two setters; each flags a change and
 * rebinds. setInfo fills the field named item, and the factories without a component argument pass
 * DataBindingUtil's default component to the deprecated overloads.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;
import app.testimonials.Testimonial;

/**
 * Base for the recycler_item_premium_feedback layout, exposing the rating bar and two text views; the Impl subclass
 * holds the binding logic.
 */
public abstract class ItemRatingBinding extends ViewDataBinding {

    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final AppCompatTextView nameView;

    @NonNull
    public final AppCompatTextView detailView;


    @Bindable
    protected boolean selected;

    @Bindable
    protected Testimonial item;

    protected ItemRatingBinding(@NonNull Object bindingComponent, @NonNull View root, int bindableViewId, @NonNull RatingBar ratingBar,  @NonNull AppCompatTextView nameView, @NonNull AppCompatTextView detailView) {
        // The int goes to ViewDataBinding as its count of observable local fields.
        super(bindingComponent, root, bindableViewId);
        this.ratingBar = ratingBar;
        this.nameView = nameView;
        this.detailView = detailView;
    }

    public abstract void setSelected(final boolean p0);

    /**
     * The value lands in the item field, and the implementation announces it under BR.info.
     */
    public abstract void setInfo(@Nullable final Testimonial p0);

    @Deprecated
    public static ItemRatingBinding bindWithComponent(@NonNull final View view, @NonNull final Object bindingComponent) {
        // The result of ViewDataBinding.bind is cast to this type, so the view must come from the
        // feedback item layout.
        return (ItemRatingBinding) bind(bindingComponent, view, R.layout.recycler_item_premium_feedback);
    }

    @NonNull
    public static ItemRatingBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        // With attachToRoot false, the root only supplies layout parameters, as with
        // LayoutInflater.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRatingBinding inflateWithComponent(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @NonNull final Object bindingComponent) {
        return (ItemRatingBinding) inflateInternal(inflater, R.layout.recycler_item_premium_feedback, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemRatingBinding bind(@NonNull final View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
