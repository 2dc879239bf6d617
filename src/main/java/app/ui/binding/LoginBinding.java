/*
 * Binds the login screen: an app bar with a toolbar, a logo, login and password inputs inside
 * their text-input layouts, several labels, a progress view and a positive button. bind walks
 * fourteen ids beneath the CoordinatorLayout root in a fixed order. It stops at the first id not
 * found and reports it in a NullPointerException; otherwise it hands all views to the private
 * constructor. The root is stored twice, as rootView and as layoutCoordinator.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
     * CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final MaterialButton buttonPositive;

    /**
     * The same object as rootView; bind assigns it by casting the root instead of searching for an
     * id.
     */
    @NonNull
    public final CoordinatorLayout layoutCoordinator;

    @NonNull
    public final LanvatoProgressView contentProgress;

    @NonNull
    public final AppCompatImageView imageLogo;

    @NonNull
    public final TextInputLayout inputLayoutLogin;

    @NonNull
    public final TextInputLayout inputLayoutPassword;

    /**
     * The edit text is found separately from inputLayoutLogin, so each must carry its own id in
     * the layout.
     */
    @NonNull
    public final TextInputEditText inputLogin;

    @NonNull
    public final TextInputEditText inputPassword;

    @NonNull
    public final MaterialTextView labelDescription;

    @NonNull
    public final MaterialTextView labelInfo;

    @NonNull
    public final MaterialTextView labelInfoButton;

    @NonNull
    public final MaterialTextView labelTerms;

    @NonNull
    public final MaterialTextView labelTitle;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Only bind calls this, and only after all fourteen lookups have returned non-null views.
     */
    private LoginBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
            @NonNull MaterialButton buttonPositive, @NonNull CoordinatorLayout layoutCoordinator,
            @NonNull LanvatoProgressView contentProgress, @NonNull AppCompatImageView imageLogo,
            @NonNull TextInputLayout inputLayoutLogin, @NonNull TextInputLayout inputLayoutPassword,
            @NonNull TextInputEditText inputLogin, @NonNull TextInputEditText inputPassword,
            @NonNull MaterialTextView labelDescription, @NonNull MaterialTextView labelInfo,
            @NonNull MaterialTextView labelInfoButton, @NonNull MaterialTextView labelTerms,
            @NonNull MaterialTextView labelTitle, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.buttonPositive = buttonPositive;
        this.layoutCoordinator = layoutCoordinator;
        this.contentProgress = contentProgress;
        this.imageLogo = imageLogo;
        this.inputLayoutLogin = inputLayoutLogin;
        this.inputLayoutPassword = inputLayoutPassword;
        this.inputLogin = inputLogin;
        this.inputPassword = inputPassword;
        this.labelDescription = labelDescription;
        this.labelInfo = labelInfo;
        this.labelInfoButton = labelInfoButton;
        this.labelTerms = labelTerms;
        this.labelTitle = labelTitle;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // Any break out of this labelled block skips the return and falls through to the exception
        // below. The label shares its name with the String declared after the block, which Java
        // allows because labels and variables live in separate namespaces.
        missingId: {
            id = app.res.ViewIds.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            // The id uses an underscore while the field is buttonPositive, so a missing button is
            // reported under button_positive.
            id = app.res.ViewIds.button_positive;
            MaterialButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
            if (buttonPositive == null) {
                break missingId;
            }

            // Cast rather than looked up, because findChildViewById searches only beneath the
            // root. A root of another type throws ClassCastException before any later lookup runs.
            CoordinatorLayout layoutCoordinator = (CoordinatorLayout) rootView;

            id = app.res.ViewIds.contentProgress;
            // The generic lookup takes its type from the variable. A view with this id but of a
            // class other than the progress view's class therefore fails with ClassCastException,
            // not with the missing-view error.
            LanvatoProgressView contentProgress = ViewBindings.findChildViewById(rootView, id);
            if (contentProgress == null) {
                break missingId;
            }

            // Like button_positive, the ids image_logo and label_terms differ in form from their
            // field names; the exception always uses the id's resource name.
            id = app.res.ViewIds.image_logo;
            AppCompatImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageLogo == null) {
                break missingId;
            }

            id = app.res.ViewIds.inputLayoutLogin;
            TextInputLayout inputLayoutLogin = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutLogin == null) {
                break missingId;
            }

            id = app.res.ViewIds.inputLayoutPassword;
            TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutPassword == null) {
                break missingId;
            }

            id = app.res.ViewIds.inputLogin;
            TextInputEditText inputLogin = ViewBindings.findChildViewById(rootView, id);
            if (inputLogin == null) {
                break missingId;
            }

            id = app.res.ViewIds.inputPassword;
            TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputPassword == null) {
                break missingId;
            }

            id = app.res.ViewIds.labelDescription;
            MaterialTextView labelDescription = ViewBindings.findChildViewById(rootView, id);
            if (labelDescription == null) {
                break missingId;
            }

            id = app.res.ViewIds.labelInfo;
            MaterialTextView labelInfo = ViewBindings.findChildViewById(rootView, id);
            if (labelInfo == null) {
                break missingId;
            }

            id = app.res.ViewIds.labelInfoButton;
            MaterialTextView labelInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (labelInfoButton == null) {
                break missingId;
            }

            id = app.res.ViewIds.label_terms;
            MaterialTextView labelTerms = ViewBindings.findChildViewById(rootView, id);
            if (labelTerms == null) {
                break missingId;
            }

            id = app.res.ViewIds.labelTitle;
            MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
            if (labelTitle == null) {
                break missingId;
            }

            // The toolbar is checked last, so a tree that lacks both the app bar and the toolbar
            // is reported as missing appBarLayout.
            id = app.res.ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new LoginBinding((CoordinatorLayout) rootView, appBarLayout, buttonPositive,
                    layoutCoordinator, contentProgress, imageLogo, inputLayoutLogin,
                    inputLayoutPassword, inputLogin, inputPassword, labelDescription, labelInfo,
                    labelInfoButton, labelTerms, labelTitle, toolbar);
        }
        // getResourceName turns the numeric id into a package:type/entry string, for example one
        // ending in id/inputPassword when that lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown instead of returning null, so callers never receive a
        // partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
