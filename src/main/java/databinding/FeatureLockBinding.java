package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.ads.presentation.wellevia.WelleViaWithRewardedAdView;

/**
 * View binding of the feature lock sheet (layout feature_lock): one lock view.
 */
public final class FeatureLockBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WelleViaWithRewardedAdView welleViaView;

    private FeatureLockBinding(@NonNull FrameLayout rootView, @NonNull WelleViaWithRewardedAdView welleViaView) {
        this.rootView = rootView;
        this.welleViaView = welleViaView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureLockBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.feature_lock, null, false));
    }

    @NonNull
    public static FeatureLockBinding bind(@NonNull View rootView) {
        int id = R.id.welleViaView;
        WelleViaWithRewardedAdView welleViaView = ViewBindings.findChildViewById(rootView, id);
        if (welleViaView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FeatureLockBinding((FrameLayout) rootView, welleViaView);
    }
}
