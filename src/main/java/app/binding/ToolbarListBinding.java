/*
 * Abstract data-binding base for the toolbar-list layout. It holds final references to its
 * RecyclerView, toolbar, icon and two texts, together with a ProductListAdapter and a
 * SubscriptionViewModel. ButtonListBinding extends it: it stores both values through its setter
 * overrides and reads them when it rebinds or handles a click. The getters return the stored
 * references, which are null until set. The bind methods attach to a view of
 * LayoutIds.toolbar_list, using the library's default component unless one is given.
 */
package app.binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters2.ProductListAdapter;
import app.di11.LayoutIds;
import app.viewmodel2.SubscriptionViewModel;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

public abstract class ToolbarListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final MaterialTextView titleText;
    public final MaterialTextView subtitleText;
    public final MaterialToolbar toolbar;
    public final AppCompatImageView iconView;
    /**
     * Stays null until setItemModel is called. ButtonListBinding passes it to
     * ViewExtensionsKt.bindAdapter as it is, null included.
     */
    protected ProductListAdapter itemModel;
    protected SubscriptionViewModel viewModel;
    protected ToolbarListBinding(Object _bindingComponent, android.view.View root, int localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , com.google.android.material.textview.MaterialTextView titleText
        , com.google.android.material.textview.MaterialTextView subtitleText
        , com.google.android.material.appbar.MaterialToolbar toolbar
        , androidx.appcompat.widget.AppCompatImageView iconView
    ) {
        super(_bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.iconView = iconView;
    }
    public abstract void setItemModel(ProductListAdapter itemModel);
    public abstract void setViewModel(SubscriptionViewModel vm);
    public ProductListAdapter getItemModel() {
        return itemModel;
    }
    public SubscriptionViewModel getViewModel() {
        return viewModel;
    }
    public static ToolbarListBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ToolbarListBinding bind(android.view.View view, Object component) {
        return (ToolbarListBinding)bind(component, view, LayoutIds.toolbar_list);
    }
}
