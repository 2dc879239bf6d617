package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import br.com.galdator.controller.R;

/**
 * View binding of the ads information screen (layout activity_show_ads_info).
 */
public final class ShowAdsInfoBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final MaterialButton closeButton;

    private ShowAdsInfoBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar,
                               @NonNull RecyclerView recyclerView, @NonNull MaterialButton actionButton,
                               @NonNull MaterialButton closeButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShowAdsInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_show_ads_info, null, false));
    }

    @NonNull
    public static ShowAdsInfoBinding bind(@NonNull View rootView) {
        int id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.actionButton;
                MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
                if (actionButton != null) {
                    id = R.id.closeButton;
                    MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
                    if (closeButton != null) {
                        return new ShowAdsInfoBinding((LinearLayout) rootView, toolbar, recyclerView,
                                actionButton, closeButton);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
