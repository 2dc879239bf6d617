/*
 * Concrete binding for the opt-in screen, built on AppBarBinding. It observes the view model's
 * state LiveData and copies its texts, colours, image URL and header-image flag onto the bar, the
 * buttons and the content area. setViewModel and LiveData emissions set dirty bits.
 * executeBindings takes and clears them, re-registers the observer on the current state LiveData,
 * and reapplies every state-driven view in one block. Button clicks go through two
 * PositionClickListener instances, and their callback ids decide in onItemClick whether the view
 * model closes or runs the positive action.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.listeners2.PositionClickListener;
import app.page.SubscriptionOptInViewModel;
import app.page.SubscriptionOptInViewState;
import app.di11.BR;
import app.di11.ViewIds;
import app.ui3.ViewExtensionsKt;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.util.ViewBackgroundBindingAdapter;

public class ScrollActionsBinding extends AppBarBinding implements PositionClickListener.ItemClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // app_bar has an id but no binding expressions, so it is found through this map and placed
        // in slot 9 of the 10-slot array. The other views are located by their binding tags.
        sViewsWithIds.put(ViewIds.app_bar, 9);
    }
    private final androidx.core.widget.NestedScrollView scrollView;
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    private final android.view.View.OnClickListener primaryClickListener;
    private final android.view.View.OnClickListener secondaryClickListener;

    /**
     * Bit 0x1 marks a new state value, 0x2 a new view model and 0x4 a full invalidation. The
     * starting value -1 sets every bit until invalidateAll in the constructor replaces it with
     * 0x4.
     */
    private long mDirtyFlags = -1;

    public ScrollActionsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ScrollActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves observer slot 0, which holds the state LiveData.
        super(bindingComponent, root, 1
                , (com.google.android.material.appbar.AppBarLayout) bindings[9]
                , (com.google.android.material.button.MaterialButton) bindings[8]
                , (com.google.android.material.button.MaterialButton) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
                , (com.google.android.material.textview.MaterialTextView) bindings[6]
                , (com.google.android.material.textview.MaterialTextView) bindings[5]
                , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
        );

        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.avatarImage.setTag(null);
        this.logoImage.setTag(null);
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Callback id 2 sends primaryButton clicks to onClose, and id 1 sends secondaryButton
        // clicks to doWhenPositivePressed. These ids must match the cases in onItemClick.
        this.primaryClickListener = new PositionClickListener(
                this, 2
        );
        this.secondaryClickListener = new PositionClickListener(
                this, 1
        );
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((SubscriptionOptInViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only slot registered, by updateLiveDataRegistration(0, ...) in
                // executeBindings, so any other id returns false.
                return onChangeViewState((LiveData<SubscriptionOptInViewState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewState(LiveData<SubscriptionOptInViewState> ViewModelState, int fieldId) {
        // LiveData reports every change as BR._all. Returning true tells the library that this
        // binding needs a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


    @Override
    public void setViewModel(SubscriptionOptInViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SubscriptionOptInViewModel ViewModel = this.viewModel;
        String ViewModelStateValueTextButtonNegative = null;
        String ViewModelStateValueTextButtonPositive = null;
        String ViewModelStateValueTextTitle = null;
        String ViewModelStateValueTextSubtitle = null;
        String ViewModelStateValueImageUrl = null;
        int ViewModelStateValueColorButton = 0;
        int ViewModelStateValueColorOnButton = 0;
        int ViewModelStateValueColorOnBackground = 0;
        int ViewModelStateValueColorBackground = 0;
        int logoImageVisibility = 0;

        // Mask 0x7 covers a state change, a view-model change and a full invalidation, so all
        // three re-read the whole state.
        if ((dirtyFlags & 0x7L) != 0) {
                LiveData<SubscriptionOptInViewState> ViewModelState = null;
                if (ViewModel != null) {
                    ViewModelState = ViewModel.getState();
                }
                // Registering on every pass moves the observer to the current view model's
                // LiveData. A null view model registers null, which drops any earlier observation.
                updateLiveDataRegistration(0, ViewModelState);

                SubscriptionOptInViewState ViewModelStateValue = null;
                if (ViewModelState != null) {
                    ViewModelStateValue = ViewModelState.getValue();
                }

                // When the state or its value is null, every text stays null, every colour stays 0
                // (fully transparent as an ARGB int) and the hide flag stays false, so the logo is
                // shown.
                boolean ViewModelStateValueHideHeaderImage = false;
                if (ViewModelStateValue != null) {
                    ViewModelStateValueImageUrl = ViewModelStateValue.getImageUrl();
                    ViewModelStateValueTextSubtitle = ViewModelStateValue.getTextSubtitle();
                    ViewModelStateValueColorButton = ViewModelStateValue.getColorButton();
                    ViewModelStateValueColorOnButton = ViewModelStateValue.getColorOnButton();
                    ViewModelStateValueHideHeaderImage = ViewModelStateValue.getHideHeaderImage();
                    ViewModelStateValueTextTitle = ViewModelStateValue.getTextTitle();
                    ViewModelStateValueColorOnBackground = ViewModelStateValue.getColorOnBackground();
                    ViewModelStateValueTextButtonPositive = ViewModelStateValue.getTextButtonPositive();
                    ViewModelStateValueColorBackground = ViewModelStateValue.getColorBackground();
                    ViewModelStateValueTextButtonNegative = ViewModelStateValue.getTextButtonNegative();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(ViewModelStateValueHideHeaderImage) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // the header logo is hidden when the state asks for it
                logoImageVisibility = ViewModelStateValueHideHeaderImage ? 8 : 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Listeners are attached only on a full invalidation, which the constructor triggers,
            // because the listener objects are final and never change.
            this.primaryButton.setOnClickListener(this.primaryClickListener);
            this.secondaryButton.setOnClickListener(this.secondaryClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // primaryButton gets the negative text, with the button colour as its text colour.
            // secondaryButton gets the positive text and the on-button text colour, and its button
            // colour is passed to setButtonColor.
            TextViewBindingAdapter.setText(this.primaryButton, ViewModelStateValueTextButtonNegative);
            this.primaryButton.setTextColor(ViewModelStateValueColorButton);
            TextViewBindingAdapter.setText(this.secondaryButton, ViewModelStateValueTextButtonPositive);
            this.secondaryButton.setTextColor(ViewModelStateValueColorOnButton);
            ViewExtensionsKt.setButtonColor(this.secondaryButton, ViewModelStateValueColorButton);
            ViewExtensionsKt.loadImageUrl(this.avatarImage, ViewModelStateValueImageUrl);
            // With hideHeaderImage true the value is 8 (View.GONE), so the logo takes no space;
            // with false it is 0 (View.VISIBLE).
            this.logoImage.setVisibility(logoImageVisibility);
            // The same background colour goes to the content layout here and to the toolbar at the
            // end of this block.
            ViewBackgroundBindingAdapter.setBackgroundDrawable(this.contentLayout, Converters.convertColorToDrawable(ViewModelStateValueColorBackground));
            TextViewBindingAdapter.setText(this.titleText, ViewModelStateValueTextTitle);
            this.titleText.setTextColor(ViewModelStateValueColorOnBackground);
            TextViewBindingAdapter.setText(this.subtitleText, ViewModelStateValueTextSubtitle);
            this.subtitleText.setTextColor(ViewModelStateValueColorOnBackground);
            ViewBackgroundBindingAdapter.setBackgroundDrawable(this.toolbar, Converters.convertColorToDrawable(ViewModelStateValueColorBackground));
        }
    }

    @Override
    public final void onItemClick(int callbackId, android.view.View view) {
        // callbackId is the id each PositionClickListener was built with. An unknown id matches
        // neither case and does nothing.
        int position = callbackId;
        switch (position) {
            case 1: {
                boolean viewModel1 = false;
                SubscriptionOptInViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModel1 = (viewModel) != (null);
                // The view model is read when the click happens, so a click before setViewModel,
                // or after it was set to null, is ignored.
                if (viewModel1) {
                    viewModel.doWhenPositivePressed();
                }
                break;
            }
            case 2: {
                boolean viewModel1 = false;
                SubscriptionOptInViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModel1 = (viewModel) != (null);
                if (viewModel1) {
                    viewModel.onClose();
                }
                break;
            }
        }
    }
}
