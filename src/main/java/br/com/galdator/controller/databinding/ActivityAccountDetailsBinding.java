package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.account.presentation.view.AccountItemDetailView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for activity_account_details: one account's screen (its balance header, the totals
 * of its expenses, incomes and transfers, the account chooser, the edit, adjust-balance and
 * force-sync buttons, and the initial-screen switch).
 */
public final class ActivityAccountDetailsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final LinearLayout balanceLayout;

    @NonNull
    public final MaterialButton btnAdjustBalance;

    @NonNull
    public final MaterialButton btnEdit;

    @NonNull
    public final MaterialButton btnForceSync;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final AppCompatImageView imgPremium;

    @NonNull
    public final AccountItemDetailView itemExpenses;

    @NonNull
    public final AccountItemDetailView itemRevenues;

    @NonNull
    public final AccountItemDetailView itemTotalBalance;

    @NonNull
    public final AccountItemDetailView itemTransfers;

    @NonNull
    public final AppCompatSpinner spinnerAccounts;

    @NonNull
    public final SwitchCompat switchInitialScreen;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final MaterialTextView tvBalance;

    @NonNull
    public final MaterialTextView tvForceSyncQuantity;

    private ActivityAccountDetailsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout balanceLayout, @NonNull MaterialButton btnAdjustBalance, @NonNull MaterialButton btnEdit, @NonNull MaterialButton btnForceSync, @NonNull LinearLayout headerLayout, @NonNull AppCompatImageView imgPremium, @NonNull AccountItemDetailView itemExpenses, @NonNull AccountItemDetailView itemRevenues, @NonNull AccountItemDetailView itemTotalBalance, @NonNull AccountItemDetailView itemTransfers, @NonNull AppCompatSpinner spinnerAccounts, @NonNull SwitchCompat switchInitialScreen, @NonNull MaterialToolbar toolbar, @NonNull MaterialTextView tvBalance, @NonNull MaterialTextView tvForceSyncQuantity) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.balanceLayout = balanceLayout;
        this.btnAdjustBalance = btnAdjustBalance;
        this.btnEdit = btnEdit;
        this.btnForceSync = btnForceSync;
        this.headerLayout = headerLayout;
        this.imgPremium = imgPremium;
        this.itemExpenses = itemExpenses;
        this.itemRevenues = itemRevenues;
        this.itemTotalBalance = itemTotalBalance;
        this.itemTransfers = itemTransfers;
        this.spinnerAccounts = spinnerAccounts;
        this.switchInitialScreen = switchInitialScreen;
        this.toolbar = toolbar;
        this.tvBalance = tvBalance;
        this.tvForceSyncQuantity = tvForceSyncQuantity;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_account_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAccountDetailsBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which the exception then names.
        int id;
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }
            id = R.id.balanceLayout;
            LinearLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
            if (balanceLayout == null) {
                break missingId;
            }
            id = R.id.btnAdjustBalance;
            MaterialButton btnAdjustBalance = ViewBindings.findChildViewById(rootView, id);
            if (btnAdjustBalance == null) {
                break missingId;
            }
            id = R.id.btnEdit;
            MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) {
                break missingId;
            }
            id = R.id.btnForceSync;
            MaterialButton btnForceSync = ViewBindings.findChildViewById(rootView, id);
            if (btnForceSync == null) {
                break missingId;
            }
            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            id = R.id.imgPremium;
            AppCompatImageView imgPremium = ViewBindings.findChildViewById(rootView, id);
            if (imgPremium == null) {
                break missingId;
            }
            id = R.id.itemExpenses;
            AccountItemDetailView itemExpenses = ViewBindings.findChildViewById(rootView, id);
            if (itemExpenses == null) {
                break missingId;
            }
            id = R.id.itemRevenues;
            AccountItemDetailView itemRevenues = ViewBindings.findChildViewById(rootView, id);
            if (itemRevenues == null) {
                break missingId;
            }
            id = R.id.itemTotalBalance;
            AccountItemDetailView itemTotalBalance = ViewBindings.findChildViewById(rootView, id);
            if (itemTotalBalance == null) {
                break missingId;
            }
            id = R.id.itemTransfers;
            AccountItemDetailView itemTransfers = ViewBindings.findChildViewById(rootView, id);
            if (itemTransfers == null) {
                break missingId;
            }
            id = R.id.spinnerAccounts;
            AppCompatSpinner spinnerAccounts = ViewBindings.findChildViewById(rootView, id);
            if (spinnerAccounts == null) {
                break missingId;
            }
            id = R.id.switchInitialScreen;
            SwitchCompat switchInitialScreen = ViewBindings.findChildViewById(rootView, id);
            if (switchInitialScreen == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tvBalance;
            MaterialTextView tvBalance = ViewBindings.findChildViewById(rootView, id);
            if (tvBalance == null) {
                break missingId;
            }
            id = R.id.tvForceSyncQuantity;
            MaterialTextView tvForceSyncQuantity = ViewBindings.findChildViewById(rootView, id);
            if (tvForceSyncQuantity == null) {
                break missingId;
            }
            return new ActivityAccountDetailsBinding((LinearLayout) rootView, appBarLayout, balanceLayout, btnAdjustBalance, btnEdit, btnForceSync, headerLayout, imgPremium, itemExpenses, itemRevenues, itemTotalBalance, itemTransfers, spinnerAccounts, switchInitialScreen, toolbar, tvBalance, tvForceSyncQuantity);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
