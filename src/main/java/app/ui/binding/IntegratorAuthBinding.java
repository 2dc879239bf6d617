/*
 * Data binding implementation that pushes an IntegratorAuthentication model's image URL and texts
 * into six views of a card. The constructor maps the layout's views, passes them to the
 * superclass, and calls invalidateAll so that a first pass runs. setIntegratorAuthentication, or
 * setVariable with id 6, later stores a new model and marks it dirty. Bits in mDirtyFlags, read
 * and cleared under the object lock, record what changed. executeBindings uses them to decide
 * whether to rewrite the views, clearing them when the model is null.
 */
package app.ui.binding;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class IntegratorAuthBinding extends IntegratorAuthenticationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    public IntegratorAuthBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        // mapBindings collects six views into an array; this layout has no includes and no extra
        // id map, so both tables passed are null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private IntegratorAuthBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which matches
        // onFieldChange never reporting a change; the array slots are cast in the order the
        // superclass constructor takes its views.
        super(bindingComponent, root, 0
                , (com.google.android.material.card.MaterialCardView) bindings[0]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (com.google.android.material.textview.MaterialTextView) bindings[4]
                , (com.google.android.material.textview.MaterialTextView) bindings[2]
                , (com.google.android.material.textview.MaterialTextView) bindings[5]
                , (com.google.android.material.textview.MaterialTextView) bindings[3]
        );
        // Clears the view tags that mapBindings used to locate these views.
        this.card.setTag(null);
        this.icon.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.description.setTag(null);
        this.footer.setTag(null);
        // Stores this binding on the root view, so the root can later be mapped back to it.
        setRootTag(root);
        // Without this first invalidation nothing would be bound until a model is set, and the
        // views would keep whatever the layout gave them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 0x2 marks a full refresh; it replaces any earlier bits, and 0x2 alone is enough
            // to pass the 0x3 checks in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, whether from invalidateAll or from a model change not yet applied,
            // counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind.
        switch (localFieldId) {
            case 0:
                return false;
        }
        return false;
    }

    @Override
    public void setIntegratorAuthentication(@androidx.annotation.Nullable br.com.lanvato.integration.britezo.model.IntegratorAuthentication IntegratorAuthentication) {
        // The model is stored first, and bit 0x1 then tells executeBindings that it changed.
        this.mIntegratorAuthentication = IntegratorAuthentication;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // property id of the bound variable
        notifyPropertyChanged(6);
        // Schedules executeBindings instead of binding at once, so several setter calls in a row
        // can be served by one pass.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing the flags in one locked step means a setter that runs
            // afterwards sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults remain when the model is null, so null strings and 0 resource ids end up
        // clearing the views below.
        java.lang.String integratorAuthenticationTextParams = null;
        java.lang.String integratorAuthenticationImageUrl = null;
        int integratorAuthenticationTextTitle = 0;
        java.lang.String integratorAuthenticationTextInstitution = null;
        int integratorAuthenticationTextSubtitle = 0;
        br.com.lanvato.integration.britezo.model.IntegratorAuthentication integratorAuthentication = mIntegratorAuthentication;

        // 0x3 combines a model change (0x1) and invalidateAll (0x2); for example, right after the
        // constructor the flags are 0x2, and 0x2 & 0x3 is non-zero, so the views are written even
        // though no model has been set.
        if ((dirtyFlags & 0x3L) != 0) {



                if (integratorAuthentication != null) {
                    // read integratorAuthentication.textParams
                    integratorAuthenticationTextParams = integratorAuthentication.getTextParams();
                    // read integratorAuthentication.imageUrl
                    integratorAuthenticationImageUrl = integratorAuthentication.getImageUrl();
                    // read integratorAuthentication.textTitle
                    integratorAuthenticationTextTitle = integratorAuthentication.getTextTitle();
                    // read integratorAuthentication.textInstitution
                    integratorAuthenticationTextInstitution = integratorAuthentication.getTextInstitution();
                    // read integratorAuthentication.textSubtitle
                    integratorAuthenticationTextSubtitle = integratorAuthentication.getTextSubtitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            app.extensions.ImageBindingAdapter.setImageUrl(this.icon, integratorAuthenticationImageUrl);
            // Title and subtitle are string resource ids; 0 means none and is sent as null text,
            // since setText with resource id 0 would throw Resources.NotFoundException.
            if (integratorAuthenticationTextSubtitle != 0) this.subtitle.setText(integratorAuthenticationTextSubtitle); else this.subtitle.setText(null);
            if (integratorAuthenticationTextTitle != 0) this.title.setText(integratorAuthenticationTextTitle); else this.title.setText(null);
            // TextViewBindingAdapter.setText skips the write when the new text equals the current
            // one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, integratorAuthenticationTextParams);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footer, integratorAuthenticationTextInstitution);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): integratorAuthentication
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (6 == variableId) {
            // A value of another type fails this cast with ClassCastException.
            setIntegratorAuthentication((br.com.lanvato.integration.britezo.model.IntegratorAuthentication) variable);
        } else {
            // Other variable ids are not handled by this binding, and false tells the caller so.
            return false;
        }
        return true;
    }
}
