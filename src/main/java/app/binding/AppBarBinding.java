/*
 * Abstract data-binding base for the app bar layout. It holds final references to the bar, the
 * toolbar, two buttons, two images and two texts, plus a SubscriptionOptInViewModel slot that
 * subclasses such as ScrollActionsBinding fill and bind. The static bind methods use the data
 * binding library to find the binding for a view already inflated from LayoutIds.app_bar, and the
 * library builds the concrete subclass. The view references are fixed at construction.
 */
package app.binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.page.SubscriptionOptInViewModel;
import app.di11.LayoutIds;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class AppBarBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final AppCompatImageView avatarImage;
    public final AppCompatImageView logoImage;
    public final MaterialTextView titleText;
    public final MaterialTextView subtitleText;
    public final MaterialToolbar toolbar;
    /**
     * Protected so the subclass setter can store it and its click handler can read it when a click
     * happens. It is null until setViewModel is called.
     */
    protected SubscriptionOptInViewModel viewModel;
    /**
     * localFieldCount is the number of observer slots the subclass reserves. ScrollActionsBinding
     * passes 1, for its state LiveData.
     */
    protected AppBarBinding(Object _bindingComponent, android.view.View root, int localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , com.google.android.material.button.MaterialButton primaryButton
        , com.google.android.material.button.MaterialButton secondaryButton
        , androidx.appcompat.widget.AppCompatImageView avatarImage
        , androidx.appcompat.widget.AppCompatImageView logoImage
        , com.google.android.material.textview.MaterialTextView titleText
        , com.google.android.material.textview.MaterialTextView subtitleText
        , com.google.android.material.appbar.MaterialToolbar toolbar
    ) {
        super(_bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.avatarImage = avatarImage;
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
    }
    public abstract void setViewModel(SubscriptionOptInViewModel vm);
    public static AppBarBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AppBarBinding bind(android.view.View view, Object component) {
        return (AppBarBinding)bind(component, view, LayoutIds.app_bar);
    }
}
