/*
 * Binds a screen laid out in a coordinator layout: an app bar with a toolbar, a save floating
 * action button, a nested scroll view, and two included sub-layouts. The views of each sub-layout
 * are bound by their own binding classes. bind finds each sub-layout's container by id, passes it
 * to the nested class's bind, and stores the resulting binding object rather than the container
 * view. The first missing id stops binding and throws an exception naming that id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MoneyFormBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FloatingActionButton saveButton;

    /**
     * Holds a binding object built from the view with id layoutContent, not the view itself.
     */
    @NonNull
    public final TransactionFormBinding2 content;

    @NonNull
    public final MoneyValueBinding2 formMoney;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final MaterialToolbar toolbar;

    private MoneyFormBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBar,
            @NonNull FloatingActionButton saveButton,
            @NonNull TransactionFormBinding2 content,
            @NonNull MoneyValueBinding2 formMoney,
            @NonNull NestedScrollView scrollView,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.saveButton = saveButton;
        this.content = content;
        this.formMoney = formMoney;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MoneyFormBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so the error names the missing view.
        int id;
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btnActionSave;
            FloatingActionButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            // Looked up as a plain View because only the nested binding needs its concrete
            // children; it is passed to the nested bind right away.
            View content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            // The nested bind runs before the remaining lookups, so it is reached even when a
            // later id, such as toolbar, is missing.
            TransactionFormBinding2 binding_content = TransactionFormBinding2.bind(content);

            id = R.id.layoutFormMoney;
            View layoutFormMoney = ViewBindings.findChildViewById(rootView, id);
            if (layoutFormMoney == null) {
                break missingId;
            }
            MoneyValueBinding2 binding_formMoney = MoneyValueBinding2.bind(layoutFormMoney);

            id = R.id.nestedScroll;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast assumes a CoordinatorLayout. The two nested bindings take the place of
            // their container views.
            return new MoneyFormBinding((CoordinatorLayout) rootView, appBar, saveButton,
                    binding_content, binding_formMoney, scrollView, toolbar);
        }
        // For a missing sub-layout, id names its container, for example layoutFormMoney, not any
        // view inside it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
