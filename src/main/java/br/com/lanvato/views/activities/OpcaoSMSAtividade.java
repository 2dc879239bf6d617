/*
 * Asks the user, in a dialog that cannot be cancelled, how to import an SMS described by the
 * launching extras. The first two options reopen MainActivity as a fresh task with the same extras
 * and path 6 or 7. Any later option deactivates the stored SMS through SmsExpenseDao, and every
 * choice finishes the activity. Fingerprint authentication is launched first unless
 * FingerprintHelper.authInProgress is already set, and smsOptionChosen decides whether onDestroy
 * clears that flag.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.database2.SmsExpenseDao;
import app.repository.SettingsDao;
import app.util2.FingerprintHelper;

import br.com.galdator.controller.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class OpcaoSMSAtividade extends Activity
{
	/**
	 * True once a choice has opened MainActivity, in which case onDestroy leaves authInProgress as
	 * it is.
	 */
	private boolean smsOptionChosen = false;

	private void saveSmsChoice(final int idSms)
	{
		// -1 is the default onCreate reads when the idSms extra is missing, so nothing is
		// deactivated.
		if(idSms == -1)
		{
			return;
		}
		final SettingsDao _dao = SmsExpenseDao.getInstance(this);

		_dao.deactivate(idSms);
	}

	private void openMainWithSms(final Bundle bundle, final int path)
	{
		final Intent i = new Intent(this, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK drops the current task, so MainActivity starts as its
		// only activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtras(bundle);
		i.putExtra("path", path);
		// Tells MainActivity the PIN check has already passed.
		i.putExtra("EXTRA_PIN_SUCCESSFUL", true);
		startActivity(i);
	}

	private void showSmsDialog(final Bundle bundle, final int idSms)
	{
		final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog).setTitle(R.string.importar_sms).setCancelable(false);

		builder.setItems(R.array.credito_ou_debito, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				// Indexes follow the item order of R.array.credito_ou_debito.
				if(which == 0)
				{
					openMainWithSms(bundle, 6);
					smsOptionChosen = true;
				}

				if(which == 1)
				{
					openMainWithSms(bundle, 7);
					smsOptionChosen = true;
				}

				if(which > 1)
				{
					saveSmsChoice(idSms);
					smsOptionChosen = false;
				}

				OpcaoSMSAtividade.this.finish();
			}
		});

		try
		{
			builder.show();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// If either request comes back cancelled, this screen closes and the dialog goes
		// unanswered.
		if((requestCode == 143 || requestCode == 2502) && resultCode == RESULT_CANCELED)
		{
			finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.opcao_sms);
		final Bundle bundle = getIntent().getExtras();

		if(bundle == null)
		{
			finish();
			return;
		}

		// A touch outside the window does not finish the activity.
		setFinishOnTouchOutside(false);

		if(!FingerprintHelper.authInProgress)
		{
			FingerprintHelper.launchAuthActivity(this);
		}

		showSmsDialog(bundle, bundle.getInt("br.com.lanvato.utils.LanvatoIntent.idSms", -1));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if(isFinishing() && !smsOptionChosen)
		{
			FingerprintHelper.authInProgress = false;
		}
	}
}
