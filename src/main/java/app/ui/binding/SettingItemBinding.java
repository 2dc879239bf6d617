/*
 * Declares the data-binding base for the recycler_item_setting layout. It holds three view
 * references and two bindable variables, a SettingsItem and a ValueConsumer, whose setters an
 * implementing class supplies. The static inflate and bind overloads delegate to ViewDataBinding
 * with that layout id and cast the result to this type. The shorter overloads fill in
 * DataBindingUtil's default component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.events.SettingsItem;
import app.state.ValueConsumer;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public abstract class SettingItemBinding extends ViewDataBinding {
    protected SettingItemBinding(
            @NonNull Object component,
            @NonNull View rootView,
            int localFieldCount,
            @NonNull AppCompatImageView icon,
            @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView subtitleText) {
        // The super call must come first; localFieldCount is passed through for ViewDataBinding to
        // size its tracking of observed fields. The view fields are assigned only after it
        // returns.
        super(component, rootView, localFieldCount);
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Backing field for setActions, protected so an implementing class can read and write it; null
     * until a value is set.
     */
    protected SettingsItem mActions;

    /**
     * Backing field for setState; null until setState stores a value.
     */
    protected ValueConsumer mState;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView subtitleText;

    /**
     * Accepts null, per the annotation; storing the value in mActions is left to the implementing
     * class.
     */
    public abstract void setActions(@Nullable SettingsItem actions);

    public abstract void setState(@Nullable ValueConsumer state);

    @NonNull
    public static SettingItemBinding inflate (@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent,
                                              boolean attachToParent) {
        return inflate(
                inflater,
                parent,
                attachToParent,
                DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    @NonNull
    public static SettingItemBinding inflate (@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup root,
                                              boolean attachToRoot,
                                              @Nullable Object component) {
        // inflateInternal inflates recycler_item_setting and attaches it to root only when
        // attachToRoot is true. The cast assumes the binding found for that layout extends this
        // class.
        return (SettingItemBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.recycler_item_setting,
                root,
                attachToRoot,
                component
        );
    }


    @NonNull
    public static SettingItemBinding bind(@NonNull View rootView) {
        return bind(rootView, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SettingItemBinding bind(@NonNull View rootView, @Nullable Object component) {
        // ViewDataBinding.bind resolves the binding for recycler_item_setting against rootView;
        // the result is cast to this type, as in inflate.
        return (SettingItemBinding) ViewDataBinding.bind(
                component,
                rootView,
                R.layout.recycler_item_setting
        );
    }

}
