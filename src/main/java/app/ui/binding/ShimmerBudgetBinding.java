/*
 * Data binding implementation for a cards screen driven by three variables. A presenter state sets
 * the texts, the visibility and the button's enabled state; an adapter is attached to the card
 * list; and a handler receives the button click. Each setter records a dirty bit and requests a
 * rebind, and executeBindings then copies the bits, clears them and updates only the views that
 * depend on what changed. The button's click listener is installed once, on the first binding
 * pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import integration.nav.IntegratorObjectAdapter;
import integration.nav.IntegratorObjectViewModel;
import integration.nav.IntegratorObjectViewState;

import callback.BindingClickListener;

import app.ui3.ViewExtensionsKt;

public class ShimmerBudgetBinding extends IntegratorCreditCardsBinding implements BindingClickListener.Listener {
@Nullable
private static final ViewDataBinding.IncludedLayouts sIncludes;

@NonNull
private static final SparseIntArray sViewsWithIds;

@NonNull
private final ConstraintLayout mboundView0;

@NonNull
private final LinearLayout mboundView3;

@Nullable
private final BankItemBinding mboundView6;

@Nullable
private final BankItemBinding mboundView7;

@NonNull
private final View.OnClickListener mCallback8;

/**
 * Bit 0 (0x1) marks the presenter, bit 1 (0x2) the adapter, bit 2 (0x4) the handler and bit 3
 * (0x8) a full invalidation; every read or write of these bits happens under the instance lock.
 */
private long dirtyFlags = -1L;

static {
  sIncludes = null;
  sViewsWithIds = new SparseIntArray();
  // Only the shimmer layout is found by plain id, so it fills slot 8. mapBindings fills slots 0 to
  // 7 from the layout's bound views, and slots 6 and 7 are bound as BankItemBinding includes when
  // present.
  sViewsWithIds.put(R.id.shimmerLayout, 8);
}

public ShimmerBudgetBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
private ShimmerBudgetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (com.google.android.material.button.MaterialButton) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (io.supercharge.shimmerlayout.ShimmerLayout) bindings[8]
        , (com.google.android.material.textview.MaterialTextView) bindings[2]
        , (com.google.android.material.textview.MaterialTextView) bindings[1]
        );
    this.buttonAction.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.LinearLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView6 = bindings[6] != null ? BankItemBinding.bind((View) bindings[6]) : null;
    this.mboundView7 = bindings[7] != null ? BankItemBinding.bind((View) bindings[7]) : null;
    this.recyclerCards.setTag(null);
    this.textTitle.setTag(null);
    this.textSubtitle.setTag(null);
    setRootTag(root);
    // The listener is created once per binding, with this binding as its listener and source id 1,
    // and is attached to buttonAction on the first binding pass.
    this.mCallback8 = new BindingClickListener(this, 1);
    invalidateAll();
}

@Override
public void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x8L;
    }
    requestRebind();
}

@Override
public boolean hasPendingBindings() {
    synchronized(this) {
        {
            return dirtyFlags != 0;
        }
    }
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

@Override
public void setCardsViewModel(@Nullable final IntegratorObjectAdapter CardsViewModel) {
    this.cardsViewModel = CardsViewModel;
    synchronized(this) {
        this.dirtyFlags = dirtyFlags | (1L << 1);
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

@Override
public void setCardsHandler(@Nullable final IntegratorObjectViewModel CardsHandler) {
    this.cardsHandler = CardsHandler;
    synchronized(this) {
        // The handler bit matches none of the masks in executeBindings, so setting a handler
        // changes no view; the handler is read only when the button is clicked.
        this.dirtyFlags = dirtyFlags | (1L << 2);
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

@Override
public void setCardsPresenter(@Nullable final IntegratorObjectViewState CardsPresenter) {
    this.cardsPresenter = CardsPresenter;
    synchronized(this) {
        this.dirtyFlags = dirtyFlags | (1L << 0);
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

@Override
protected void executeBindings() {
  long dirtyFlags = 0;
  synchronized(this) {
    dirtyFlags = this.dirtyFlags;
    this.dirtyFlags = 0;
  }
  final IntegratorObjectViewState cardsPresenter = this.cardsPresenter;
  int cardsPresenterTextTitleRes = 0;
  boolean cardsPresenterIsLoading = false;
  boolean cardsPresenterIsEnabledButton = false;
  int cardsPresenterTextDescriptionRes = 0;
  boolean cardsPresenterIsVisibleButton = false;
  final IntegratorObjectAdapter cardsViewModel = this.cardsViewModel;
  boolean cardsPresenterIsLoadingN = false;

  // Mask 0x9 is the presenter bit plus the full-invalidation bit, so presenter-driven views
  // refresh after setCardsPresenter or invalidateAll. With a null presenter they get the defaults
  // above: the button is hidden and disabled, and the list and texts are shown.
  if ((dirtyFlags & 0x9L) != 0) {
    if (cardsPresenter != null) {
      // read cardsPresenter.textDescriptionRes
      cardsPresenterTextDescriptionRes = cardsPresenter.getTextDescriptionRes();
      // read cardsPresenter.isEnabledButton
      cardsPresenterIsEnabledButton = cardsPresenter.isEnabledButton();
      // read cardsPresenter.isLoading
      cardsPresenterIsLoading = cardsPresenter.isLoading();
      // read cardsPresenter.isVisibleButton
      cardsPresenterIsVisibleButton = cardsPresenter.isVisibleButton();
      // read cardsPresenter.textTitleRes
      cardsPresenterTextTitleRes = cardsPresenter.getTextTitleRes();
    }
    // read !cardsPresenter.isLoading
    cardsPresenterIsLoadingN = !cardsPresenterIsLoading;
  }
  // After only setCardsPresenter, the copied flags are 0x1: this block is skipped, the 0x9 block
  // runs and the 0xa block is skipped, so the adapter is not rebound.
  if ((dirtyFlags & 0x8L) != 0) {
    this.buttonAction.setOnClickListener(mCallback8);
  }
  if ((dirtyFlags & 0x9L) != 0) {
    this.buttonAction.setEnabled(cardsPresenterIsEnabledButton);
    ViewExtensionsKt.setVisible(this.buttonAction, cardsPresenterIsVisibleButton);
    // The list, title and subtitle all use the negated loading flag, so they are hidden while the
    // presenter reports loading.
    ViewExtensionsKt.setVisible(this.recyclerCards, cardsPresenterIsLoadingN);
    this.textTitle.setText(cardsPresenterTextTitleRes);
    ViewExtensionsKt.setVisible(this.textTitle, cardsPresenterIsLoadingN);
    this.textSubtitle.setText(cardsPresenterTextDescriptionRes);
    ViewExtensionsKt.setVisible(this.textSubtitle, cardsPresenterIsLoadingN);
  }
  // Mask 0xa is the adapter bit plus the full-invalidation bit, so the adapter is rebound after
  // setCardsViewModel or invalidateAll.
  if ((dirtyFlags & 0xaL) != 0) {
    ViewExtensionsKt.bindAdapter(this.recyclerCards, cardsViewModel);
  }
}
@Override
public final void _internalCallbackOnClick(final int sourceId , final View callbackArg_0) {
  final IntegratorObjectViewModel cardsHandler = this.cardsHandler;
  // cardsHandler != null

  final boolean cardsHandlerJavaLangObjectNull = (cardsHandler) != (null);
  // With no handler set, a click does nothing.
  if (cardsHandlerJavaLangObjectNull) {

    cardsHandler.onContinueClicked();
  }
}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (1 == variableId) {
            setCardsViewModel((IntegratorObjectAdapter) variable);
        } else if (12 == variableId) {
            setCardsHandler((IntegratorObjectViewModel) variable);
        } else if (13 == variableId) {
            setCardsPresenter((IntegratorObjectViewState) variable);
        } else {
            return false;
        }
        return true;
    }
}
