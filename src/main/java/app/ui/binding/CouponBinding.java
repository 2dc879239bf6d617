/*
 * Wires a coupon screen layout into data binding. A static table maps twelve view ids to slots 1
 * to 12, and the public constructor asks ViewDataBinding.mapBindings to fill a 13-slot array from
 * the root. The private constructor then hands the typed slots to the superclass and keeps slot 0
 * as the root ConstraintLayout. The layout binds no variables, so only the dirty-flag cycle
 * remains: invalidateAll marks the binding dirty and requests a rebind, executeBindings clears the
 * flag, and hasPendingBindings reports whether it is nonzero, with each access made under
 * synchronized(this).
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

public class CouponBinding extends BannerCouponBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.image_logos, 3);
        sViewsWithIds.put(R.id.image_ilustration, 4);
        sViewsWithIds.put(R.id.text_title, 5);
        sViewsWithIds.put(R.id.text_subtitle, 6);
        sViewsWithIds.put(R.id.image_coupon, 7);
        sViewsWithIds.put(R.id.text_coupon, 8);
        sViewsWithIds.put(R.id.text_coupon_validade, 9);
        sViewsWithIds.put(R.id.text_how_to_use, 10);
        sViewsWithIds.put(R.id.button_positive, 11);
        sViewsWithIds.put(R.id.btnActionNegative, 12);
    }
    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, with all bits set, so x reports dirty until executeBindings clears the flags.
     */
    private long mDirtyFlags = -1L;

    public CouponBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 13 is the size of the array: slot 0 for the root plus the twelve id slots from
        // sViewsWithIds. sIncludes is null because the layout declares no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    // Marks the binding dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    // No bound variables; only clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // The layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Returning false means no observed field can ever trigger a rebind, which matches the local
     * field count of 0 passed to the superclass.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean hasPendingBindings() {
        // Synchronizing on this pairs with invalidateAll and executeBindings, so this read does
        // not race a write of mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private CouponBinding(final androidx.databinding.DataBindingComponent bindingComponent, View root0
    , Object[] bindings) {
        // The 0 is the local field count, so no observable fields are tracked for this layout.
        super(bindingComponent, root0, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag left on the root view; setRootTag then associates this binding with
        // root0.
        this.rootLayout.setTag(null);
        setRootTag(root0);
        // invalidateAll sets the dirty flag, so the first rebind is scheduled as soon as construction ends.
        invalidateAll();
    }


}
