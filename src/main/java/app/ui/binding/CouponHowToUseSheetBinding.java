/*
 * Gives typed access to a button, an image and two text views of the coupon how-to-use bottom
 * sheet layout, either by inflating that layout or by binding a view already inflated from it. The
 * non-deprecated bind and inflate fetch the default data binding component from DataBindingUtil
 * and pass it to the deprecated variants. Those variants call ViewDataBinding with the layout
 * resource and cast the result to this abstract type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class CouponHowToUseSheetBinding extends androidx.databinding.ViewDataBinding {

    public final MaterialButton confirmButton;

    public final AppCompatImageView illustrationImage;

    public final MaterialTextView messageText;

    public final MaterialTextView titleText;

    /**
     * The first text view argument is stored as titleText and the second as messageText, so
     * subclasses must pass them in that order.
     */
    protected CouponHowToUseSheetBinding(Object obj, View view, int i, MaterialButton materialButton, AppCompatImageView appCompatImageView, MaterialTextView materialTextView, MaterialTextView materialTextView2) {
        super(obj, view, i);
        this.confirmButton = materialButton;
        this.illustrationImage = appCompatImageView;
        this.titleText = materialTextView;
        this.messageText = materialTextView2;
    }

    @Deprecated
    public static CouponHowToUseSheetBinding bindDeprecated(View view, Object obj) {
        return (CouponHowToUseSheetBinding) androidx.databinding.ViewDataBinding.bind(obj, view, R.layout.fragment_bottomsheet_how_to_use_coupon);
    }

    public static CouponHowToUseSheetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflateWithComponent(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponHowToUseSheetBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (CouponHowToUseSheetBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_bottomsheet_how_to_use_coupon, viewGroup, z, obj);
    }

    public static CouponHowToUseSheetBinding bind(View view) {
        return bindDeprecated(view, DataBindingUtil.getDefaultComponent());
    }
}
