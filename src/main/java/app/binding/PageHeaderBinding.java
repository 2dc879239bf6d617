/*
 * Concrete binding for the paywall screen, built on ChartScreenBinding. It takes a loading flag
 * and a PaywallViewModel, observes the view model's plan-list and selected-plan LiveData, and
 * reads images and a colour palette from SubscriptionConfig. executeBindings takes and clears the
 * dirty bits and recomputes only the values whose inputs changed. It then applies palette colours
 * to texts, buttons, backgrounds and the rating bar, sets the visibility of three buttons from the
 * plan count, loads four configured image URLs, and sets the selected plan's free-trial text.
 * Setters and LiveData callbacks only set bits and request a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.billing.PremiumProduct;
import app.premium2.SubscriptionConfig;
import app.binding.adapters.PlanViewBindings;
import app.di11.BR;
import app.di11.ViewIds;
import app.ui3.ViewExtensionsKt;
import androidx.databinding.adapters.Converters;
import app.ui.util.ViewBackgroundBindingAdapter;
import app.viewmodel2.PaywallViewModel;

import java.util.List;

public class PageHeaderBinding extends ChartScreenBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Seven views that have ids but no binding expressions are placed through this map into slots
     * 26 to 32 of the 33-slot array. The other slots are filled from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.recycler, 26);
        sViewsWithIds.put(ViewIds.recycler_secondary, 27);
        sViewsWithIds.put(ViewIds.image, 28);
        sViewsWithIds.put(ViewIds.barrier, 29);
        sViewsWithIds.put(ViewIds.auto_scroll_list, 30);
        sViewsWithIds.put(ViewIds.indicator, 31);
        sViewsWithIds.put(ViewIds.recycler_bottom, 32);
    }
    private final LinearLayout headerContainer;
    private final com.google.android.material.textview.MaterialTextView titleText2;
    private final LinearLayout footerContainer;
    private final androidx.appcompat.widget.AppCompatImageView iconImage;
    private final androidx.constraintlayout.widget.ConstraintLayout cardContainer;
    private final LinearLayout secondaryContainer;
    private final LinearLayout tertiaryContainer;
    private final com.google.android.material.textview.MaterialTextView subtitleText2;

    /**
     * Bit 0x1 marks a plan-list change, 0x2 a selected-plan change, 0x4 a new loading flag, 0x8 a
     * new view model and 0x10 a full invalidation. The starting value -1 sets every bit until the
     * constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1;

    public PageHeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private PageHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 2 reserves observer slot 0 for the plan list and slot 1 for the selected
        // plan. These slots match onFieldChange and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 2
                , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
                , (androidx.constraintlayout.widget.Barrier) bindings[29]
                , (com.google.android.material.button.MaterialButton) bindings[13]
                , (com.google.android.material.button.MaterialButton) bindings[9]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
                , (me.relex.circleindicator.CircleIndicator2) bindings[31]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
                , (com.google.android.material.button.MaterialButton) bindings[7]
                , (androidx.recyclerview.widget.RecyclerView) bindings[26]
                , (android.widget.RatingBar) bindings[18]
                , (androidx.recyclerview.widget.RecyclerView) bindings[27]
                , (androidx.recyclerview.widget.RecyclerView) bindings[32]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (br.com.lanvato.core.components.AutoScrollableRecyclerView) bindings[30]
                , (com.google.android.material.textview.MaterialTextView) bindings[10]
                , (com.google.android.material.textview.MaterialTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
                , (com.google.android.material.textview.MaterialTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        );

        // Each setTag(null) clears the binding tag on a view that mapBindings found through that
        // tag, which leaves the view's tag free.
        this.titleText.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.rightIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.headerContainer = (LinearLayout) bindings[11];
        this.headerContainer.setTag(null);
        this.titleText2 = (com.google.android.material.textview.MaterialTextView) bindings[12];
        this.titleText2.setTag(null);
        this.footerContainer = (LinearLayout) bindings[14];
        this.footerContainer.setTag(null);
        this.iconImage = (androidx.appcompat.widget.AppCompatImageView) bindings[15];
        this.iconImage.setTag(null);
        this.cardContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[16];
        this.cardContainer.setTag(null);
        this.secondaryContainer = (LinearLayout) bindings[23];
        this.secondaryContainer.setTag(null);
        this.tertiaryContainer = (LinearLayout) bindings[3];
        this.tertiaryContainer.setTag(null);
        this.subtitleText2 = (com.google.android.material.textview.MaterialTextView) bindings[8];
        this.subtitleText2.setTag(null);
        this.actionButton.setTag(null);
        this.ratingBar.setTag(null);
        this.rootLayout.setTag(null);
        this.headerText.setTag(null);
        this.footerText.setTag(null);
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        this.captionText.setTag(null);
        this.noteText.setTag(null);
        this.summaryText.setTag(null);
        this.bannerIcon.setTag(null);
        this.screenToolbar.setTag(null);
        this.closeIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the bits with 0x10 rather than adding to them. Every mask in executeBindings
     * includes 0x10, so a full pass recomputes everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // An unknown variable id returns false, so the caller can tell the variable does not
        // belong to this layout.
        if (BR.loading == variableId) {
            // setLoading takes a primitive, so the Boolean is unboxed; passing null for BR.loading
            // throws NullPointerException.
            setLoading((Boolean) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((PaywallViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 carries the plan list and slot 1 the selected plan. The unchecked casts
                // rely on the registrations made in executeBindings.
                return onChangeListData((MutableLiveData<List<PremiumProduct>>) object, fieldId);
            case 1 :
                return onChangeItem((MutableLiveData<PremiumProduct>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeListData(MutableLiveData<List<PremiumProduct>> viewModelPlans, int fieldId) {
        // A LiveData change arrives as BR._all. Returning true makes the library schedule a
        // rebind, in which bit 0x1 recomputes button visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem(MutableLiveData<PremiumProduct> viewModelSelectedPlan, int fieldId) {
        // Bit 0x2 reaches only the free-trial text update, through mask 0x1a.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


    @Override
    public void setLoading(boolean Loading) {
        // The flag is stored in hasPendingUpdate, and executeBindings passes it to every
        // SubscriptionConfig colour getter, so toggling it swaps the whole palette.
        this.hasPendingUpdate = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }

    @Override
    public void setViewModel(PaywallViewModel ViewModel) {
        // Bit 0x8 falls under both 0x19 and 0x1a. On the next pass, both LiveData registrations
        // therefore move to the new view model's LiveData.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are read and cleared under the lock. A setter or LiveData callback that runs
        // during the pass sets fresh bits and requests another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading both fields once into locals keeps the values consistent for the whole pass,
        // even if a setter runs in the meantime.
        boolean Loading = hasPendingUpdate;
        PaywallViewModel ViewModel = this.viewModel;
        // These placeholders are used only when their block is skipped. Each value is applied only
        // under the same mask that computed it, so a skipped block never writes a placeholder to a
        // view.
        String SubscriptionConfigINSTANCEFooterImage = null;
        String SubscriptionConfigINSTANCETitleImage = null;
        String SubscriptionConfigINSTANCEToolbarImage = null;
        String SubscriptionConfigINSTANCEFaqHeaderImage = null;
        int SubscriptionConfigINSTANCEButtonsColor = 0;
        int SubscriptionConfigINSTANCESurfaceColor = 0;
        int SubscriptionConfigINSTANCEOnSurfaceColor = 0;
        int SubscriptionConfigINSTANCEBackgroundColor = 0;
        int SubscriptionConfigINSTANCEPrimaryColor = 0;
        int SubscriptionConfigINSTANCEOnBackgroundColor = 0;
        boolean ViewModelPlanListSizeEqual1 = false;
        boolean ViewModelPlanListCountGTOrEqual1 = false;
        PremiumProduct ViewModelSelectedPlanValue = null;

        // Images are read only on a full invalidation (0x10). Later changes to
        // SubscriptionConfig.INSTANCE reach the views only after another invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {
                SubscriptionConfig SubscriptionConfigINSTANCE = SubscriptionConfig.INSTANCE;
                SubscriptionConfigINSTANCEFooterImage = SubscriptionConfigINSTANCE.getFooterImage();
                SubscriptionConfigINSTANCETitleImage = SubscriptionConfigINSTANCE.getTitleImage();
                SubscriptionConfigINSTANCEToolbarImage = SubscriptionConfigINSTANCE.getToolbarImage();
                SubscriptionConfigINSTANCEFaqHeaderImage = SubscriptionConfigINSTANCE.getFaqHeaderImage();
        }
        // Mask 0x14 means a new loading flag or a full invalidation. Each colour getter receives
        // the root view's context and the flag.
        if ((dirtyFlags & 0x14L) != 0) {
                SubscriptionConfigINSTANCEButtonsColor = SubscriptionConfig.getButtonsColor(getRoot().getContext(), Loading);
                SubscriptionConfigINSTANCESurfaceColor = SubscriptionConfig.getSurfaceColor(getRoot().getContext(), Loading);
                SubscriptionConfigINSTANCEOnSurfaceColor = SubscriptionConfig.getOnSurfaceColor(getRoot().getContext(), Loading);
                SubscriptionConfigINSTANCEBackgroundColor = SubscriptionConfig.getBackgroundColor(getRoot().getContext(), Loading);
                SubscriptionConfigINSTANCEPrimaryColor = SubscriptionConfig.getPrimaryColor(getRoot().getContext(), Loading);
                SubscriptionConfigINSTANCEOnBackgroundColor = SubscriptionConfig.getOnBackgroundColor(getRoot().getContext(), Loading);
        }
        // Mask 0x1b covers a plan change, a selected-plan change, a view-model change or a full
        // invalidation. The inner masks split it, so each LiveData is re-read only when it or the
        // view model changed.
        if ((dirtyFlags & 0x1bL) != 0) {
                if ((dirtyFlags & 0x19L) != 0) {
                        LiveData<List<PremiumProduct>> ViewModelPlans = null;
                        if (ViewModel != null) {
                            ViewModelPlans = ViewModel.getPlans();
                        }
                        // Registering on every pass keeps slot 0 observing the current view
                        // model's plan list. A null view model registers null, which stops the
                        // observation.
                        updateLiveDataRegistration(0, ViewModelPlans);

                        List<PremiumProduct> ViewModelPlansValue = null;
                        if (ViewModelPlans != null) {
                            ViewModelPlansValue = ViewModelPlans.getValue();
                        }

                        // A null LiveData or a null list counts as 0 plans. With 0 plans both
                        // flags are false, with 1 plan both are true, and with 3 plans only the
                        // at-least-one flag is true.
                        int ViewModelPlanListCount = 0;
                        if (ViewModelPlansValue != null) {
                            ViewModelPlanListCount = ViewModelPlansValue.size();
                        }

                        ViewModelPlanListSizeEqual1 = ViewModelPlanListCount == 1;
                        ViewModelPlanListCountGTOrEqual1 = ViewModelPlanListCount >= 1;
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                        LiveData<PremiumProduct> PageHeaderBindingviewModelSelectedPlan = null;
                        if (ViewModel != null) {
                            PageHeaderBindingviewModelSelectedPlan = ViewModel.getSelectedPlan();
                        }
                        // Slot 1 follows the current selected-plan LiveData in the same way, and a
                        // null value is passed on to bindFreeTrialText.
                        updateLiveDataRegistration(1, PageHeaderBindingviewModelSelectedPlan);

                        if (PageHeaderBindingviewModelSelectedPlan != null) {
                            ViewModelSelectedPlanValue = PageHeaderBindingviewModelSelectedPlan.getValue();
                        }
                }
        }
        // Colours are converted to drawables for container backgrounds and to a ColorStateList for
        // the icon tint, because those setters do not take a plain colour int.
        if ((dirtyFlags & 0x14L) != 0) {
            this.titleText.setTextColor(SubscriptionConfigINSTANCEOnBackgroundColor);
            ViewExtensionsKt.setButtonColor(this.leftButton, SubscriptionConfigINSTANCEButtonsColor);
            ViewExtensionsKt.setButtonColor(this.rightButton, SubscriptionConfigINSTANCEButtonsColor);
            this.subtitleText.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            ViewBackgroundBindingAdapter.setBackgroundDrawable(this.headerContainer, Converters.convertColorToDrawable(SubscriptionConfigINSTANCEBackgroundColor));
            this.titleText2.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            ViewBackgroundBindingAdapter.setBackgroundDrawable(this.footerContainer, Converters.convertColorToDrawable(SubscriptionConfigINSTANCESurfaceColor));
            ViewBackgroundBindingAdapter.setBackgroundDrawable(this.cardContainer, Converters.convertColorToDrawable(SubscriptionConfigINSTANCEBackgroundColor));
            ViewBackgroundBindingAdapter.setBackgroundDrawable(this.secondaryContainer, Converters.convertColorToDrawable(SubscriptionConfigINSTANCESurfaceColor));
            ViewBackgroundBindingAdapter.setBackgroundDrawable(this.tertiaryContainer, Converters.convertColorToDrawable(SubscriptionConfigINSTANCESurfaceColor));
            this.subtitleText2.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            this.actionButton.setIconTint(Converters.convertColorToColorStateList(SubscriptionConfigINSTANCEPrimaryColor));
            this.actionButton.setTextColor(SubscriptionConfigINSTANCEPrimaryColor);
            ViewExtensionsKt.setRatingTint(this.ratingBar, SubscriptionConfigINSTANCEPrimaryColor);
            this.headerText.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            this.footerText.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            this.valueText.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            this.labelText.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            this.captionText.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            this.noteText.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            this.summaryText.setTextColor(SubscriptionConfigINSTANCEOnSurfaceColor);
            ViewBackgroundBindingAdapter.setBackgroundDrawable(this.screenToolbar, Converters.convertColorToDrawable(SubscriptionConfigINSTANCESurfaceColor));
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // leftButton and rightButton are shown when there is at least one plan, and
            // actionButton only when there is exactly one. With 2 plans, for example, the side
            // buttons get true and actionButton gets false.
            ViewExtensionsKt.setVisible(this.leftButton, ViewModelPlanListCountGTOrEqual1);
            ViewExtensionsKt.setVisible(this.rightButton, ViewModelPlanListCountGTOrEqual1);
            ViewExtensionsKt.setVisible(this.actionButton, ViewModelPlanListSizeEqual1);
        }
        // Runs only on 0x10, the same mask that read the URLs, so the four image loads happen once
        // per invalidateAll rather than on every state change.
        if ((dirtyFlags & 0x10L) != 0) {
            ViewExtensionsKt.loadImageUrl(this.rightIcon, SubscriptionConfigINSTANCEFooterImage);
            ViewExtensionsKt.loadImageUrl(this.iconImage, SubscriptionConfigINSTANCEFaqHeaderImage);
            ViewExtensionsKt.loadImageUrl(this.bannerIcon, SubscriptionConfigINSTANCETitleImage);
            ViewExtensionsKt.loadImageUrl(this.closeIcon, SubscriptionConfigINSTANCEToolbarImage);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Receives the selected plan's current value, which is null when the view model, its
            // LiveData or the value itself is null.
            PlanViewBindings.bindFreeTrialText(this.subtitleText2, ViewModelSelectedPlanValue);
        }
    }
}
