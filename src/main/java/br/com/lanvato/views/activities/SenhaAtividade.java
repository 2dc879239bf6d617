package br.com.lanvato.views.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.galdator.controller.R;

/**
 * The app's password lock. FingerprintHelper opens it for a result (request code 143) when the
 * password is on and the fingerprint is off: typing the saved password ("senha" of the "App"
 * preferences) returns RESULT_OK, and back returns RESULT_CANCELED, which closes the screen that
 * asked.
 */
public class SenhaAtividade extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.digite_senha);

		final String password = getSharedPreferences("App", MODE_PRIVATE).getString("senha", null);
		final EditText field = findViewById(R.id.senha);
		field.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Unlocks as soon as the typed text equals the password; there is no button.
				if(password != null && password.equals(s.toString()))
				{
					finishWithResultOk();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	public void finishWithResultOk()
	{
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
}
