/*
 * Data-binding class for a banner with an image and two text views; it declares no variables to
 * bind. The constructor has mapBindings gather the views into an array and passes three of them to
 * the base class. It then tags the root and calls invalidateAll. The dirtyFlags field records
 * whether a rebind is pending; executeBindings only clears it, because nothing is bound.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;

public class BannerWithTextBinding extends ViewDataBindingBase {
    private static final IncludedLayouts includes = null;

    /**
     * Maps each view ID to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * three IDs need an array of 4.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.image_banner, 1);
        viewsWithIds.put(R.id.text_title, 2);
        viewsWithIds.put(R.id.text_subtitle, 3);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, so a new binding already reports pending work. invalidateAll sets it to 1 and
     * executeBindings sets it back to 0.
     */
    private long dirtyFlags = -1L;

    public BannerWithTextBinding(DataBindingComponent f, View root) {
        this(f, root, ViewDataBinding.mapBindings(f, root, 4, includes, viewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private BannerWithTextBinding(DataBindingComponent f, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not the slot numbers: slot 3
        // (text_subtitle) is passed before slot 2 (text_title).
        super(f, root, 0
            , (LottieAnimationView) bindings[1]
            , (MaterialTextView) bindings[3]
            , (MaterialTextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
