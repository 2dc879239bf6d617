/*
 * Binds a trial premium screen's layout, rooted in a NestedScrollView, to eighteen typed fields:
 * constraint helpers, buttons, texts, an image, a feature list, a progress view and a toolbar.
 * Both inflate overloads end in bind. bind runs seventeen lookups in a fixed order and throws with
 * the resource name of the first one that fails; the remaining field, scrollView, is the root
 * itself. The binding is built once and only stores references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class TrialPremiumBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView root;

    /**
     * A Barrier is positioned from the views it references and draws nothing, but bind still
     * treats a missing one as an error.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final MaterialButton btnActionNegative;

    @NonNull
    public final MaterialButton btnActionPositive;

    /**
     * groupContent and groupProgress are Groups, each switching the visibility of the views it
     * references together.
     */
    @NonNull
    public final Group groupContent;

    @NonNull
    public final Group groupProgress;

    /**
     * The three guidelines are invisible layout anchors; they are fields only because bind
     * requires and returns them.
     */
    @NonNull
    public final Guideline guidelineCenter;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final AppCompatImageView ivTrial;

    @NonNull
    public final MaterialTextView labelBenefit;

    @NonNull
    public final MaterialTextView labelMessage;

    @NonNull
    public final MaterialTextView labelSubtitle;

    @NonNull
    public final AppCompatTextView labelTermsRecurringSubscription;

    @NonNull
    public final MaterialTextView labelTitle;

    /**
     * The same object as root: bind casts the root rather than looking up a child, so scrollView
     * and getRoot return the same view.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LanvatoProgressView progressBar;

    @NonNull
    public final RecyclerView rvFeatures;

    @NonNull
    public final MaterialToolbar toolbar;

    private TrialPremiumBinding(@NonNull NestedScrollView rootView, @NonNull Barrier barrier,
                                @NonNull MaterialButton btnActionNegative,
                                @NonNull MaterialButton btnActionPositive, @NonNull Group groupContent,
                                @NonNull Group groupProgress, @NonNull Guideline guidelineCenter,
                                @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
                                @NonNull AppCompatImageView ivTrial, @NonNull MaterialTextView labelBenefit,
                                @NonNull MaterialTextView labelMessage,
                                @NonNull MaterialTextView labelSubtitle,
                                @NonNull AppCompatTextView labelTermsRecurringSubscription,
                                @NonNull MaterialTextView labelTitle,
                                @NonNull NestedScrollView scrollView,
                                @NonNull LanvatoProgressView progressBar,
                                @NonNull RecyclerView rvFeatures,
                                @NonNull MaterialToolbar toolbar) {
        this.root = rootView;
        this.barrier = barrier;
        this.btnActionNegative = btnActionNegative;
        this.btnActionPositive = btnActionPositive;
        this.groupContent = groupContent;
        this.groupProgress = groupProgress;
        this.guidelineCenter = guidelineCenter;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.ivTrial = ivTrial;
        this.labelBenefit = labelBenefit;
        this.labelMessage = labelMessage;
        this.labelSubtitle = labelSubtitle;
        this.labelTermsRecurringSubscription = labelTermsRecurringSubscription;
        this.labelTitle = labelTitle;
        this.scrollView = scrollView;
        this.progressBar = progressBar;
        this.rvFeatures = rvFeatures;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * With a null parent the root gets no layout params from a parent and is not attached, so the
     * caller must place getRoot itself.
     */
    @NonNull
    public static TrialPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because attaching calls
     * parent.addView.
     */
    @NonNull
    public static TrialPremiumBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params from parent while
        // leaving the attach step to the flag below.
        View root = inflater.inflate(R.layout.activity_trial_premium, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrialPremiumBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id.
        int id;
        // id is assigned before each search, so a break leaves it naming the missing view; when
        // several are absent, the earliest in this order, starting with the barrier, is reported.
        missingId: {
            id = br.com.galdator.controller.R.id.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.btnActionNegative;
            MaterialButton btnActionNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnActionNegative == null) {
                break missingId;
            }

            id = R.id.btnActionPositive;
            MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnActionPositive == null) {
                break missingId;
            }

            id = R.id.groupContent;
            Group groupContent = ViewBindings.findChildViewById(rootView, id);
            if (groupContent == null) {
                break missingId;
            }

            id = R.id.groupProgress;
            Group groupProgress = ViewBindings.findChildViewById(rootView, id);
            if (groupProgress == null) {
                break missingId;
            }

            id = R.id.guidelineCenter;
            Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
            if (guidelineCenter == null) {
                break missingId;
            }

            id = R.id.guidelineEnd;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guidelineStart;
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.ivTrial;
            AppCompatImageView ivTrial = ViewBindings.findChildViewById(rootView, id);
            if (ivTrial == null) {
                break missingId;
            }

            id = R.id.labelBenefit;
            MaterialTextView labelBenefit = ViewBindings.findChildViewById(rootView, id);
            if (labelBenefit == null) {
                break missingId;
            }

            id = R.id.labelMessage;
            MaterialTextView labelMessage = ViewBindings.findChildViewById(rootView, id);
            if (labelMessage == null) {
                break missingId;
            }

            id = R.id.labelSubtitle;
            MaterialTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (labelSubtitle == null) {
                break missingId;
            }

            id = R.id.labelTermsRecurringSubscription;
            AppCompatTextView labelTermsRecurringSubscription = ViewBindings.findChildViewById(rootView, id);
            if (labelTermsRecurringSubscription == null) {
                break missingId;
            }

            id = R.id.labelTitle;
            MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
            if (labelTitle == null) {
                break missingId;
            }

            // No lookup: the root itself is the scroll view, so this step cannot break, though the
            // cast throws ClassCastException if the root is not a NestedScrollView.
            NestedScrollView scrollView = (NestedScrollView) rootView;

            id = R.id.progressBar;
            LanvatoProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rvFeatures;
            RecyclerView rvFeatures = ViewBindings.findChildViewById(rootView, id);
            if (rvFeatures == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // All seventeen lookups have succeeded; the arguments follow the constructor's
            // parameter order, which matches the field declaration order.
            return new TrialPremiumBinding((NestedScrollView) rootView, barrier, btnActionNegative,
                    btnActionPositive, groupContent, groupProgress, guidelineCenter, guidelineEnd,
                    guidelineStart, ivTrial, labelBenefit, labelMessage, labelSubtitle,
                    labelTermsRecurringSubscription, labelTitle, scrollView, progressBar, rvFeatures,
                    toolbar);
        }
        // Reached only through a break, so id is the first missing view; for a missing toolbar,
        // getResourceName yields a name ending in id/toolbar for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
