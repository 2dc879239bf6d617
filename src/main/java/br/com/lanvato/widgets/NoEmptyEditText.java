/*
 * EditText whose text is checked by a Validator set through setValidator, on the keyboard Done
 * action or on an explicit validate call. On failure the field shakes with R.anim.shake and shows
 * the campo_obrigatorio string as its error.
 */
package br.com.lanvato.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class NoEmptyEditText extends EditText {
	public interface Validator {
		public boolean isValid(String text);
	}

	private Validator validator;

	public NoEmptyEditText(Context context) {
		super(context);
		setupEditorActionListener();
	}

	public NoEmptyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupEditorActionListener();
	}

	public NoEmptyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupEditorActionListener();
	}

	private void showError() {
		Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
		this.startAnimation(shake);
		// The error icon and message stay until the user changes the text or the error is set
		// again.
		this.setError(getContext().getString(R.string.campo_obrigatorio));
	}

	private void setupEditorActionListener() {
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					validate();
				}

				// False keeps the Done event unconsumed, so default handling such as closing the
				// keyboard proceeds.
				return false;
			}
		});
	}

	public boolean validate() {
		// A missing Validator makes validate return true.
		if (validator == null) {
			return true;
		}

		boolean valid = validator.isValid(getText().toString());
		if (!valid) {
			showError();
		}

		return valid;
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}
}
