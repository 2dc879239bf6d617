/*
 * Binds the premium feature limit screen to a PremiumFeatureLimitViewModel: the coupon image
 * follows the image id of the PremiumFeatureLimit held in the view model's LiveData, and a click
 * on the coupon text calls the view model's reset. State moves through mDirtyFlags. setViewModel,
 * a LiveData change and invalidateAll each set a bit and request a rebind. executeBindings then
 * takes and clears the flags under the object lock and updates only what the bits call for.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import br.com.galdator.controller.R;

import callback.BindingClickListener;
import banking.institution.PremiumFeatureLimit;
import app.premium.PremiumFeatureLimitViewModel;
import app.ui3.ViewExtensionsKt;

public class ProductSubscriptionBindingImpl extends PremiumFeatureLimitBinding implements BindingClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots of the bindings array. Slots 0, 1 and 2 are left out here; the
     * constructor reads them as the root frame, imageCoupon and textCoupon.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.nested_scroll, 3);
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.top_image, 6);
        sViewsWithIds.put(R.id.ic_badge_discount, 7);
        sViewsWithIds.put(R.id.discount_text, 8);
        sViewsWithIds.put(R.id.group_discount_badge, 9);
        sViewsWithIds.put(br.com.galdator.controller.R.id.title, 10);
        sViewsWithIds.put(R.id.ic_discount, 11);
        sViewsWithIds.put(R.id.subtitle, 12);
        sViewsWithIds.put(R.id.subscribe_button, 13);
        sViewsWithIds.put(R.id.labelTermsRecurringSubscription, 14);
        sViewsWithIds.put(R.id.progressBar, 15);
    }

    // views
    @NonNull
    private final FrameLayout rootFrame;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills a 16-slot array, one slot for each view index used below, 0 through 15.
     */
    public ProductSubscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private ProductSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable, the feature limit LiveData, tracked at
        // slot 0. The casts follow slot numbers; for example, bindings[4] is the view with
        // R.id.app_bar, as put in the static map.
        super(bindingComponent, root, 1
                , (com.google.android.material.appbar.AppBarLayout) bindings[4]
                , (com.google.android.material.textview.MaterialTextView) bindings[8]
                , (androidx.constraintlayout.widget.Group) bindings[9]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (com.google.android.material.textview.MaterialTextView) bindings[14]
                , (androidx.core.widget.NestedScrollView) bindings[3]
                , (br.com.lanvato.design_system.LanvatoProgressView) bindings[15]
                , (com.google.android.material.button.MaterialButton) bindings[13]
                , (com.google.android.material.textview.MaterialTextView) bindings[12]
                , (com.google.android.material.textview.MaterialTextView) bindings[2]
                , (com.google.android.material.textview.MaterialTextView) bindings[10]
                , (com.google.android.material.appbar.MaterialToolbar) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        );
        // Clears any tag left on the three views that take binding expressions: imageCoupon, the
        // root frame and textCoupon.
        this.imageCoupon.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.textCoupon.setTag(null);
        // store root view
        setRootTag(root);
        // listeners
        mCallback = new BindingClickListener(this, 1);
        // dirty flag
        invalidateAll();
    }

    // INTERFACE - ViewDataBinding
    //----------------------------
    @Override
    public void invalidateAll() {
        // Sets only bit 0x4, the bit that also installs the click listener. executeBindings tests
        // the mask 0x7, so this bit alone refreshes the image as well.
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // requestRebind schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings has work left; it clears all bits when it starts.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 12 is this module's BR id of viewModel, the id setViewModel notifies.
        if (12 == variableId) {
            setViewModel((PremiumFeatureLimitViewModel) variable);
            return true;
        }
        // Any other variable id is one this layout does not declare, so it is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the feature limit LiveData registered in executeBindings; no other slot
        // exists, since the count passed to the superclass is 1.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelData((MutableLiveData<PremiumFeatureLimit>) object, fieldId);
        }
        return false;
    }

    // DATA FIELD STATE CHANGE

    private boolean onChangeViewModelData(MutableLiveData<PremiumFeatureLimit> Data, int fieldId) {
        // Only fieldId 0 marks the data dirty; other ids return false and cause no rebind from
        // here.
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 records a LiveData change, separate from 0x2 (a new view model) and 0x4
                // (a full invalidate).
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable PremiumFeatureLimitViewModel ViewModel) {
        // mViewModel is declared in PremiumFeatureLimitBinding. It is written before the flag is
        // set, so the next executeBindings reads the new value.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of property 12, the viewModel id that setVariable checks.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * sourceId is ignored, so any click routed here does the same thing.
     */
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Read once into a local, so the null check and the call use the same reference.
        PremiumFeatureLimitViewModel viewModel = this.mViewModel;
        boolean viewModelJavaLangObjectNull;

        // The flag is true when a view model is set; with none, a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.reset();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a flag set while the bindings run is kept for
        // the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int imageUtilsGetImageCoupon = 0;
        PremiumFeatureLimit ViewModelGetFeatureLimitLiveDataGetValue = null;
        PremiumFeatureLimitViewModel viewModel = this.mViewModel;
        androidx.lifecycle.LiveData<PremiumFeatureLimit> viewModelGetFeatureLimitLiveData = null;

        // Mask 0x7 covers all three bits, so a new view model, a LiveData change or a full
        // invalidate each reread the image.
        if ((dirtyFlags & 0x7L) != 0) {

            if (viewModel != null) {
                // read viewModel.getFeatureLimitLiveData()
                viewModelGetFeatureLimitLiveData = viewModel.getFeatureLimitLiveData();
            }
            // Called even when the LiveData is null, so changing or clearing the view model moves
            // or drops the observer on slot 0.
            updateLiveDataRegistration(0, viewModelGetFeatureLimitLiveData);

            if (viewModelGetFeatureLimitLiveData != null) {
                // read viewModel.getFeatureLimitLiveData().getValue()
                ViewModelGetFeatureLimitLiveDataGetValue = viewModelGetFeatureLimitLiveData.getValue();
            }

            // With no view model, no LiveData or no value yet, imageUtilsGetImageCoupon stays 0,
            // and 0 is what reaches setImageResourceId.
            if (ViewModelGetFeatureLimitLiveDataGetValue != null) {
                // read viewModel.getFeatureLimitLiveData().getValue().getImage()
                imageUtilsGetImageCoupon = ViewModelGetFeatureLimitLiveDataGetValue.getImage();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            ViewExtensionsKt.setImageResourceId(this.imageCoupon, imageUtilsGetImageCoupon);
        }
        // The listener is set only on a full invalidate, which the constructor performs; setting a
        // view model or a data change alone leaves the listener as it is.
        if ((dirtyFlags & 0x4L) != 0) {
            this.textCoupon.setOnClickListener(mCallback);
        }
    }
}
