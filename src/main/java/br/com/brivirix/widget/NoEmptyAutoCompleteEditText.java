/*
 * AutoCompleteTextView whose text can be checked by an optional Validator. A check runs when the
 * keyboard's Done action fires or when a caller calls hasValidInput. A failed check shakes the
 * view and shows the required-field error from resources. With no validator set, any text passes.
 */
package br.com.brivirix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class NoEmptyAutoCompleteEditText extends AutoCompleteTextView {

    private Validator validator;

    public NoEmptyAutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NoEmptyAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoEmptyAutoCompleteEditText(Context context) {
        super(context);
        init();
    }

    public void setValidator(Validator v) {
        validator = v;
    }

    /**
     * Besides returning the verdict, a false result also shakes the view and sets the error, so
     * calling it only to read the result still changes the UI.
     */
    public boolean hasValidInput() {
        boolean valid;
        if (validator == null) {
            valid = true;
        } else {
            valid = validator.validate(getText().toString());
            if (!valid) {
                notifyUser();
            }
        }
        return valid;
    }

    private void notifyUser() {

        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        startAnimation(shake);
        setError(getContext().getString(R.string.campo_obrigatorio));
    }

    private void init() {
        // A listener set later through setOnEditorActionListener replaces this one, and Done then
        // stops triggering validation.
        setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    hasValidInput();
                }
                // Returning false leaves the action unconsumed, so the default editor-action
                // handling still runs after validating.
                return false;
            }
        });
    }

    /**
     * Define as regras de validação da entrada
     */
    public static interface Validator {
        /**
         * @param input da View
         * @return {@code true} quando válido
         */
        boolean validate(String input);
    }
}
