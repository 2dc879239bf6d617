package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import br.com.galdator.controller.R;

/**
 * View binding of the lock view with its premium and rewarded-ad options (layout
 * feature_lock_with_rewarded_ad).
 */
public final class FeatureLockWithRewardedAdBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialButton buttonClose;
    @NonNull
    public final AppCompatImageView image;
    @NonNull
    public final AppCompatTextView textTitle;
    @NonNull
    public final AppCompatTextView textTitleError;
    @NonNull
    public final MaterialCardView cardPremium;
    @NonNull
    public final AppCompatTextView textPremiumTitle;
    @NonNull
    public final AppCompatTextView textPremiumSubTitle;
    @NonNull
    public final MaterialCardView cardAdsWatch;
    @NonNull
    public final AppCompatTextView textAdsWatchTitle;
    @NonNull
    public final AppCompatTextView textAdsWatchSubTitle;
    @NonNull
    public final ProgressBar progressAdsWatch;

    private FeatureLockWithRewardedAdBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.buttonClose = (MaterialButton) views[0];
        this.image = (AppCompatImageView) views[1];
        this.textTitle = (AppCompatTextView) views[2];
        this.textTitleError = (AppCompatTextView) views[3];
        this.cardPremium = (MaterialCardView) views[4];
        this.textPremiumTitle = (AppCompatTextView) views[5];
        this.textPremiumSubTitle = (AppCompatTextView) views[6];
        this.cardAdsWatch = (MaterialCardView) views[7];
        this.textAdsWatchTitle = (AppCompatTextView) views[8];
        this.textAdsWatchSubTitle = (AppCompatTextView) views[9];
        this.progressAdsWatch = (ProgressBar) views[10];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureLockWithRewardedAdBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_lock_with_rewarded_ad, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureLockWithRewardedAdBinding bind(@NonNull View rootView) {
        int[] ids = {
                R.id.buttonClose, R.id.image, R.id.textTitle, R.id.textTitleError, R.id.cardPremium,
                R.id.textPremiumTitle, R.id.textPremiumSubTitle, R.id.cardAdsWatch,
                R.id.textAdsWatchTitle, R.id.textAdsWatchSubTitle, R.id.progressAdsWatch
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new FeatureLockWithRewardedAdBinding((LinearLayout) rootView, views);
    }
}
