/*
 * Declares the data-binding surface for one marketing-setting row: a title, a description and an
 * on/off switch, plus a viewModel variable of type MarketingSettingItem. Subclasses implement
 * setViewModel. inflate and bind pass the default component to the deprecated WithComponent
 * variants. Those ask ViewDataBinding to inflate or bind recycler_item_marketing_settings and cast
 * the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.contacts.MarketingSettingItem;

import br.com.galdator.controller.R;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

public abstract class MarketingSettingsItemBinding extends ViewDataBinding {

    public final MaterialTextView textTitle;
    public final SwitchMaterial switchEnabled;
    public final MaterialTextView textDescription;
    protected MarketingSettingItem viewModel;

    /**
     * Hands the component, root and local field count to the ViewDataBinding constructor, then
     * keeps the title, switch and description views.
     */
    protected MarketingSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialTextView textTitle, SwitchMaterial switchEnabled, MaterialTextView textDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textTitle = textTitle;
        this.switchEnabled = switchEnabled;
        this.textDescription = textDescription;
    }

    public abstract void setViewModel(@Nullable MarketingSettingItem viewModel);

    @NonNull
    @Deprecated
    public static MarketingSettingsItemBinding bindWithComponent(@NonNull View root,
        @Nullable Object component) {
      return (MarketingSettingsItemBinding) ViewDataBinding.bind(component, root, R.layout.recycler_item_marketing_settings);
    }

    @NonNull
    public static MarketingSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
      return MarketingSettingsItemBinding.inflateWithComponent(inflater, root, attachToRoot,
          DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MarketingSettingsItemBinding inflateWithComponent(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
      // When attachToRoot is true and root is non-null, the inflated tree is attached to root;
      // otherwise root only supplies layout parameters, as with LayoutInflater.
      return (MarketingSettingsItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.recycler_item_marketing_settings, root, attachToRoot, component);
    }

    @NonNull
    public static MarketingSettingsItemBinding bind(@NonNull View root) {
      // Reuses whatever default component DataBindingUtil holds at the time of the call.
      return bindWithComponent(root, DataBindingUtil.getDefaultComponent());
    }
}
