/*
 * Abstract data-binding base for the card layout. It keeps final references to the container, the
 * card, the icon and two texts, and declares setters for a SubscriptionAdvantage and a selected
 * flag that subclasses implement. The inflate methods create the views from LayoutIds.card through
 * ViewDataBinding.inflateInternal, while the bind methods attach to views already inflated from
 * that layout. The overloads without a component pass the library's default component.
 */
package app.binding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.billing.SubscriptionAdvantage;
import app.di11.LayoutIds;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public abstract class CardBinding extends ViewDataBinding {
    public final FrameLayout container;
    public final MaterialCardView card;
    public final AppCompatImageView icon;
    public final MaterialTextView titleText;
    public final MaterialTextView subtitleText;
    protected SubscriptionAdvantage viewModel;
    /**
     * Starts false, like any boolean field that is not initialised; setSelected is the declared
     * way to change it.
     */
    protected boolean selected;
    protected CardBinding(Object _bindingComponent, android.view.View root, int localFieldCount
        , android.widget.FrameLayout container
        , com.google.android.material.card.MaterialCardView card
        , androidx.appcompat.widget.AppCompatImageView icon
        , com.google.android.material.textview.MaterialTextView titleText
        , com.google.android.material.textview.MaterialTextView subtitleText
    ) {
        super(_bindingComponent, root, localFieldCount);
        this.container = container;
        this.card = card;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
    public abstract void setViewModel(SubscriptionAdvantage vm);
    public abstract void setSelected(boolean selected);
    /**
     * attachToRoot is forwarded unchanged, so root must be non-null when it is true, as with
     * LayoutInflater. The binding is returned in both cases.
     */
    public static CardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<CardBinding>inflateInternal(inflater, LayoutIds.card, root, attachToRoot, component);
    }
    public static CardBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CardBinding bind(android.view.View view, Object component) {
        return (CardBinding)bind(component, view, LayoutIds.card);
    }
}
