/*
 * Binds an already inflated layout with a CoordinatorLayout root to typed fields. The static bind
 * method looks up thirty views by resource id, one after another, and passes them all to the
 * private constructor, which stores each in a public final field. Callers then reach the views
 * through those fields and the root through getRoot. If any lookup returns null, bind stops at
 * that view and throws a NullPointerException naming its resource, so an instance exists only when
 * every listed view was found. Views are only looked up, never created, so bind needs a hierarchy
 * that is already built.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.account.presentation.view.AccountItemDetailView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Lint's NonConstantResourceId check is silenced for the class; its R.id values are only read as
 * ordinary ints at run time, never in a switch or other constant context.
 */
@SuppressLint("NonConstantResourceId")
public final class AccountDetailBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; it is the same object passed to bind, cast to
     * CoordinatorLayout, and is not one of the looked-up views.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final RelativeLayout bankInstitutionLayout;

    /**
     * Barrier and Guideline are ConstraintLayout helper views, but they still carry ids in the
     * hierarchy, so bind requires them exactly like the visible views.
     */
    @NonNull
    public final Barrier barrier7;

    @NonNull
    public final Barrier barrier8;

    @NonNull
    public final Barrier barrier9;

    @NonNull
    public final FloatingActionButton btnActionEdit;

    @NonNull
    public final MaterialButton btnActionReadjustment;

    @NonNull
    public final MaterialButton btnForceSync;

    @NonNull
    public final Chip chipIntegration;

    @NonNull
    public final AccountItemDetailView contentDespesas;

    @NonNull
    public final AccountItemDetailView contentReceitas;

    @NonNull
    public final AccountItemDetailView contentSaldoInicial;

    @NonNull
    public final AccountItemDetailView contentTipoConta;

    @NonNull
    public final AccountItemDetailView contentTransferencias;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final AppCompatImageView imageView17;

    @NonNull
    public final AppCompatImageView imgPremium;

    @NonNull
    public final AppCompatImageView ivBankInstitution;

    @NonNull
    public final AppCompatTextView labelCurrentBalance;

    @NonNull
    public final NestedScrollView nestedScroll;

    @NonNull
    public final SwitchCompat switchIncludeInitialScreen;

    @NonNull
    public final AppCompatTextView textViewBankInstitution;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Declared as plain View, so a view of any class with this id satisfies the lookup; the same
     * holds for viewDivider.
     */
    @NonNull
    public final View toolbarFake;

    @NonNull
    public final Spinner toolbarSpinner;

    @NonNull
    public final FrameLayout toolbarTitle;

    @NonNull
    public final AppCompatTextView tvBankInstitution;

    @NonNull
    public final AppCompatTextView tvCurrentBalance;

    @NonNull
    public final AppCompatTextView tvForceSyncQuantity;

    @NonNull
    public final View viewDivider;

    /**
     * Private, so bind is the only way in this class to build an instance; arguments arrive in
     * field order and are stored without checks, relying on bind to pass only non-null views.
     */
    private AccountDetailBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarLayout, @NonNull RelativeLayout bankInstitutionLayout,
            @NonNull Barrier barrier7, @NonNull Barrier barrier8, @NonNull Barrier barrier9,
            @NonNull FloatingActionButton btnActionEdit,
            @NonNull MaterialButton btnActionReadjustment, @NonNull MaterialButton btnForceSync,
            @NonNull Chip chipIntegration, @NonNull AccountItemDetailView contentDespesas,
            @NonNull AccountItemDetailView contentReceitas,
            @NonNull AccountItemDetailView contentSaldoInicial,
            @NonNull AccountItemDetailView contentTipoConta,
            @NonNull AccountItemDetailView contentTransferencias, @NonNull Guideline guideline3,
            @NonNull AppCompatImageView imageView17, @NonNull AppCompatImageView imgPremium,
            @NonNull AppCompatImageView ivBankInstitution,
            @NonNull AppCompatTextView labelCurrentBalance, @NonNull NestedScrollView nestedScroll,
            @NonNull SwitchCompat switchIncludeInitialScreen,
            @NonNull AppCompatTextView textViewBankInstitution, @NonNull MaterialToolbar toolbar,
            @NonNull View toolbarFake, @NonNull Spinner toolbarSpinner,
            @NonNull FrameLayout toolbarTitle, @NonNull AppCompatTextView tvBankInstitution,
            @NonNull AppCompatTextView tvCurrentBalance,
            @NonNull AppCompatTextView tvForceSyncQuantity, @NonNull View viewDivider) {
        // Plain assignments only; building the binding reads the hierarchy but changes no view.
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.bankInstitutionLayout = bankInstitutionLayout;
        this.barrier7 = barrier7;
        this.barrier8 = barrier8;
        this.barrier9 = barrier9;
        this.btnActionEdit = btnActionEdit;
        this.btnActionReadjustment = btnActionReadjustment;
        this.btnForceSync = btnForceSync;
        this.chipIntegration = chipIntegration;
        this.contentDespesas = contentDespesas;
        this.contentReceitas = contentReceitas;
        this.contentSaldoInicial = contentSaldoInicial;
        this.contentTipoConta = contentTipoConta;
        this.contentTransferencias = contentTransferencias;
        this.guideline3 = guideline3;
        this.imageView17 = imageView17;
        this.imgPremium = imgPremium;
        this.ivBankInstitution = ivBankInstitution;
        this.labelCurrentBalance = labelCurrentBalance;
        this.nestedScroll = nestedScroll;
        this.switchIncludeInitialScreen = switchIncludeInitialScreen;
        this.textViewBankInstitution = textViewBankInstitution;
        this.toolbar = toolbar;
        this.toolbarFake = toolbarFake;
        this.toolbarSpinner = toolbarSpinner;
        this.toolbarTitle = toolbarTitle;
        this.tvBankInstitution = tvBankInstitution;
        this.tvCurrentBalance = tvCurrentBalance;
        this.tvForceSyncQuantity = tvForceSyncQuantity;
        this.viewDivider = viewDivider;
    }

    /**
     * Returns the root stored by the constructor; repeated calls give back the same
     * CoordinatorLayout object.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up each required view in a fixed alphabetical order, storing its id in id before the
     * lookup so a failure can report it. Example: if barrier8 is absent but the earlier views
     * exist, the lookups for appBarLayout through barrier7 succeed, id is R.id.barrier8 when null
     * comes back, and the error names barrier8; views after it are never searched, so only the
     * first missing view is reported.
     */
    @NonNull
    public static AccountDetailBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error message.
        int id;
        // The labelled block lets each null check jump straight to the error path with break; its
        // only normal exit is the return at its end, so any code after the block runs only when a
        // view was missing.
        missingId: {
            id = R.id.appBarLayout;
            // findChildViewById looks among the root's children and their descendants and returns
            // null instead of throwing when nothing matches; the result is cast to the local
            // variable's type, so a view of another class with this id would throw
            // ClassCastException here instead.
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.bankInstitutionLayout;
            RelativeLayout bankInstitutionLayout = ViewBindings.findChildViewById(rootView, id);
            if (bankInstitutionLayout == null) {
                break missingId;
            }

            id = R.id.barrier7;
            Barrier barrier7 = ViewBindings.findChildViewById(rootView, id);
            if (barrier7 == null) {
                break missingId;
            }

            id = R.id.barrier8;
            Barrier barrier8 = ViewBindings.findChildViewById(rootView, id);
            if (barrier8 == null) {
                break missingId;
            }

            id = R.id.barrier9;
            Barrier barrier9 = ViewBindings.findChildViewById(rootView, id);
            if (barrier9 == null) {
                break missingId;
            }

            id = R.id.btnActionEdit;
            FloatingActionButton btnActionEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnActionEdit == null) {
                break missingId;
            }

            id = R.id.btnActionReadjustment;
            MaterialButton btnActionReadjustment = ViewBindings.findChildViewById(rootView, id);
            if (btnActionReadjustment == null) {
                break missingId;
            }

            id = R.id.btnForceSync;
            MaterialButton btnForceSync = ViewBindings.findChildViewById(rootView, id);
            if (btnForceSync == null) {
                break missingId;
            }

            id = R.id.chipIntegration;
            Chip chipIntegration = ViewBindings.findChildViewById(rootView, id);
            if (chipIntegration == null) {
                break missingId;
            }

            // These five lookups use snake_case ids such as content_despesas, while the fields
            // holding the results use camelCase names.
            id = R.id.content_despesas;
            AccountItemDetailView contentDespesas = ViewBindings.findChildViewById(rootView, id);
            if (contentDespesas == null) {
                break missingId;
            }

            id = R.id.content_receitas;
            AccountItemDetailView contentReceitas = ViewBindings.findChildViewById(rootView, id);
            if (contentReceitas == null) {
                break missingId;
            }

            id = R.id.content_saldo_inicial;
            AccountItemDetailView contentSaldoInicial = ViewBindings.findChildViewById(rootView, id);
            if (contentSaldoInicial == null) {
                break missingId;
            }

            id = R.id.content_tipo_conta;
            AccountItemDetailView contentTipoConta = ViewBindings.findChildViewById(rootView, id);
            if (contentTipoConta == null) {
                break missingId;
            }

            id = R.id.content_transferencias;
            AccountItemDetailView contentTransferencias = ViewBindings.findChildViewById(rootView, id);
            if (contentTransferencias == null) {
                break missingId;
            }

            id = R.id.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = R.id.imageView17;
            AppCompatImageView imageView17 = ViewBindings.findChildViewById(rootView, id);
            if (imageView17 == null) {
                break missingId;
            }

            id = R.id.imgPremium;
            AppCompatImageView imgPremium = ViewBindings.findChildViewById(rootView, id);
            if (imgPremium == null) {
                break missingId;
            }

            id = R.id.ivBankInstitution;
            AppCompatImageView ivBankInstitution = ViewBindings.findChildViewById(rootView, id);
            if (ivBankInstitution == null) {
                break missingId;
            }

            id = R.id.labelCurrentBalance;
            AppCompatTextView labelCurrentBalance = ViewBindings.findChildViewById(rootView, id);
            if (labelCurrentBalance == null) {
                break missingId;
            }

            id = R.id.nestedScroll;
            NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
            if (nestedScroll == null) {
                break missingId;
            }

            id = R.id.switchIncludeInitialScreen;
            SwitchCompat switchIncludeInitialScreen = ViewBindings.findChildViewById(rootView, id);
            if (switchIncludeInitialScreen == null) {
                break missingId;
            }

            id = R.id.textViewBankInstitution;
            AppCompatTextView textViewBankInstitution = ViewBindings.findChildViewById(rootView, id);
            if (textViewBankInstitution == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarFake;
            View toolbarFake = ViewBindings.findChildViewById(rootView, id);
            if (toolbarFake == null) {
                break missingId;
            }

            id = R.id.toolbarSpinner;
            Spinner toolbarSpinner = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSpinner == null) {
                break missingId;
            }

            id = R.id.toolbarTitle;
            FrameLayout toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            id = R.id.tvBankInstitution;
            AppCompatTextView tvBankInstitution = ViewBindings.findChildViewById(rootView, id);
            if (tvBankInstitution == null) {
                break missingId;
            }

            id = R.id.tvCurrentBalance;
            AppCompatTextView tvCurrentBalance = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentBalance == null) {
                break missingId;
            }

            id = R.id.tvForceSyncQuantity;
            AppCompatTextView tvForceSyncQuantity = ViewBindings.findChildViewById(rootView, id);
            if (tvForceSyncQuantity == null) {
                break missingId;
            }

            id = R.id.viewDivider;
            View viewDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider == null) {
                break missingId;
            }

            // The root is cast only after all thirty lookups succeed, so a root that is not a
            // CoordinatorLayout throws ClassCastException here rather than the missing-view error.
            return new AccountDetailBinding((CoordinatorLayout) rootView, appBarLayout,
                    bankInstitutionLayout, barrier7, barrier8, barrier9, btnActionEdit,
                    btnActionReadjustment, btnForceSync, chipIntegration, contentDespesas,
                    contentReceitas, contentSaldoInicial, contentTipoConta, contentTransferencias,
                    guideline3, imageView17, imgPremium, ivBankInstitution, labelCurrentBalance,
                    nestedScroll, switchIncludeInitialScreen, textViewBankInstitution, toolbar,
                    toolbarFake, toolbarSpinner, toolbarTitle, tvBankInstitution, tvCurrentBalance,
                    tvForceSyncQuantity, viewDivider);
        }
        // Reached only through a break, with id holding the first required id that was not found;
        // getResourceName turns it into the package:type/entry form, and would itself throw
        // Resources.NotFoundException for an id the resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a NullPointerException for a layout missing any required view; the message
        // is the fixed prefix joined to the resource name, for example one ending in id/barrier8.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
