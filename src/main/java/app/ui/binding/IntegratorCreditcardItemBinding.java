/*
 * Abstract data-binding base for the recycler_item_integrator_creditcard layout. It exposes the
 * layout's icon, switch and four text views, plus the item that a subclass binds into them. Every
 * static factory goes through ViewDataBinding.bind or inflateInternal with that layout id and
 * casts the result to this type. The non-deprecated factories pass DataBindingUtil's default
 * component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

public abstract class IntegratorCreditcardItemBinding extends ViewDataBinding {
    public final AppCompatImageView icon;

    public final MaterialTextView labelText;

    public final MaterialTextView subtitleText;

    public final SwitchMaterial switchEnabled;

    public final MaterialTextView titleText;

    public final MaterialTextView valueText;

    /**
     * Protected so the concrete subclass that implements setItem can store and read the item.
     */
    protected IntegratorObjectItem mItem;

    /**
     * Views arrive in the order icon, switch, title, subtitle, value, label, which differs from
     * the field declaration order. A subclass must therefore pass its mapped views in exactly this
     * sequence. i10 is the local field count handed to ViewDataBinding.
     */
    protected IntegratorCreditcardItemBinding(Object obj, View view, int i10, AppCompatImageView appCompatImageView, SwitchMaterial switchMaterial, MaterialTextView materialTextView, MaterialTextView materialTextView2, MaterialTextView materialTextView3, MaterialTextView materialTextView4) {
        super(obj, view, i10);
        this.icon = appCompatImageView;
        this.switchEnabled = switchMaterial;
        this.titleText = materialTextView;
        this.subtitleText = materialTextView2;
        this.valueText = materialTextView3;
        this.labelText = materialTextView4;
    }

    @Deprecated
    public static IntegratorCreditcardItemBinding bindWithComponent(View view, Object component) {
        return (IntegratorCreditcardItemBinding) ViewDataBinding.bind(component, view, R.layout.recycler_item_integrator_creditcard);
    }

    /**
     * The boolean decides whether the inflated row is attached to the given parent.
     */
    public static IntegratorCreditcardItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z10) {
        return inflateWithComponent(layoutInflater, viewGroup, z10, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setItem(IntegratorObjectItem integratorObjectItem);

    @Deprecated
    public static IntegratorCreditcardItemBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z10, Object component) {
        return (IntegratorCreditcardItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.recycler_item_integrator_creditcard, viewGroup, z10, component);
    }

    public static IntegratorCreditcardItemBinding bind(View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
