/*
 * Declares the data-binding surface for a credit-card screen with an action button, a card list, a
 * shimmer loading view, and title and subtitle texts. Subclasses implement the three abstract
 * setters. The protected fields give them a place to keep the values, and only cardsViewModel is
 * read back here, through its getter. bind and bindWithComponent hand the root and the layout id
 * to ViewDataBinding, which looks up the binding for that layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import integration.nav.IntegratorObjectAdapter;
import integration.nav.IntegratorObjectViewModel;
import integration.nav.IntegratorObjectViewState;

import io.supercharge.shimmerlayout.ShimmerLayout;

public abstract class IntegratorCreditCardsBinding extends ViewDataBinding {
    protected IntegratorObjectAdapter cardsViewModel;
    protected IntegratorObjectViewState cardsPresenter;
    protected IntegratorObjectViewModel cardsHandler;

    public final MaterialButton buttonAction;
    public final RecyclerView recyclerCards;
    public final ShimmerLayout shimmerLoading;
    public final MaterialTextView textTitle;
    public final MaterialTextView textSubtitle;

    /**
     * Passes the component, root and local field count up to ViewDataBinding before storing the
     * five views.
     */
    protected IntegratorCreditCardsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton buttonAction, RecyclerView recyclerCards, ShimmerLayout shimmerLoading,
            MaterialTextView textTitle, MaterialTextView textSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonAction = buttonAction;
        this.recyclerCards = recyclerCards;
        this.shimmerLoading = shimmerLoading;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
    }

    @NonNull
    @Deprecated
    public static IntegratorCreditCardsBinding bindWithComponent(@NonNull View root,
        @Nullable Object component) {
      // The cast relies on the binding that ViewDataBinding creates for
      // fragment_integrator_credit_cards being a subclass of this type.
      return (IntegratorCreditCardsBinding) ViewDataBinding.bind(component, root, R.layout.fragment_integrator_credit_cards);
    }

    @NonNull
    public static IntegratorCreditCardsBinding bind(@NonNull View root) {
      // Uses the process-wide default component held by DataBindingUtil, which may be null,
      // matching the @Nullable component parameter.
      return IntegratorCreditCardsBinding.bindWithComponent(root, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setCardsViewModel(@Nullable IntegratorObjectAdapter cardsViewModel);

    @Nullable
    public IntegratorObjectAdapter getCardsViewModel() {
      return cardsViewModel;
    }

    public abstract void setCardsHandler(@Nullable IntegratorObjectViewModel cardsHandler);

    public abstract void setCardsPresenter(@Nullable IntegratorObjectViewState cardsPresenter);
}
