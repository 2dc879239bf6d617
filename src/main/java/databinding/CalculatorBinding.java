package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of the calculator layout that CalculatorDialogFragment uses: the expression field, the
 * currency label, the group of key buttons and the four action buttons. bind sets every field or
 * throws.
 */
public final class CalculatorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextInputEditText edtCalculatorValue;

    @NonNull
    public final MaterialTextView tvCurrency;

    @NonNull
    public final Group groupActions;

    @NonNull
    public final MaterialButton btnBackspace;

    @NonNull
    public final MaterialButton btnClear;

    @NonNull
    public final MaterialButton btnClose;

    @NonNull
    public final MaterialButton btnEquals;

    private CalculatorBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText edtCalculatorValue,
            @NonNull MaterialTextView tvCurrency, @NonNull Group groupActions, @NonNull MaterialButton btnBackspace,
            @NonNull MaterialButton btnClear, @NonNull MaterialButton btnClose, @NonNull MaterialButton btnEquals) {
        this.rootView = rootView;
        this.edtCalculatorValue = edtCalculatorValue;
        this.tvCurrency = tvCurrency;
        this.groupActions = groupActions;
        this.btnBackspace = btnBackspace;
        this.btnClear = btnClear;
        this.btnClose = btnClose;
        this.btnEquals = btnEquals;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalculatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.calculator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalculatorBinding bind(@NonNull View rootView) {
        int id = R.id.edtCalculatorValue;
        TextInputEditText edtCalculatorValue = ViewBindings.findChildViewById(rootView, id);
        if (edtCalculatorValue != null) {
            id = R.id.tvCurrency;
            MaterialTextView tvCurrency = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrency != null) {
                id = R.id.groupActions;
                Group groupActions = ViewBindings.findChildViewById(rootView, id);
                if (groupActions != null) {
                    id = R.id.btnBackspace;
                    MaterialButton btnBackspace = ViewBindings.findChildViewById(rootView, id);
                    if (btnBackspace != null) {
                        id = R.id.btnClear;
                        MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
                        if (btnClear != null) {
                            id = R.id.btnClose;
                            MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
                            if (btnClose != null) {
                                id = R.id.btnEquals;
                                MaterialButton btnEquals = ViewBindings.findChildViewById(rootView, id);
                                if (btnEquals != null) {
                                    return new CalculatorBinding((ConstraintLayout) rootView, edtCalculatorValue,
                                            tvCurrency, groupActions, btnBackspace, btnClear, btnClose, btnEquals);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
