/*
 * Opens a fingerprint prompt that is backed by the platform keystore. onCreate checks the
 * FingerprintHelper status, then createKey makes an AES key that needs user authentication,
 * initCipher binds a cipher to that key, and FingerprintCallback starts listening with the cipher
 * wrapped in a CryptoObject. createKey fills the keyStore field and initCipher reads it, so the
 * two must run in that order. The outcome goes back through setResult: RESULT_OK from
 * finishWithSuccess and RESULT_CANCELED on back. Below API 23 onCreate finishes at once without
 * setting a result.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import base.ToolbarActivity;
import app.settings.AppSettings;
import app.settings.LocaleContextWrapper;
import app.util2.FilterLabels;
import app.util2.FingerprintCallback;
import app.util2.FingerprintHelper;

import br.com.galdator.controller.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintActivity extends ToolbarActivity
{
	/**
	 * Cipher handed to the fingerprint framework, set by initCipher only on API 23 and above.
	 */
	private Cipher cipher;
	/**
	 * AndroidKeyStore instance obtained in createKey and dereferenced in initCipher, so it stays
	 * null until createKey has run.
	 */
	private KeyStore keyStore;

	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration)
	{
		if(overrideConfiguration != null)
		{
			// Keeps only the requested uiMode (day or night) and takes every other setting from
			// the base context, whose locale attachBaseContext has already set.
			int uiMode = overrideConfiguration.uiMode;
			overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
			overrideConfiguration.uiMode = uiMode;
		}

		super.applyOverrideConfiguration(overrideConfiguration);
	}
	
	@Override
	protected void attachBaseContext(Context base)
	{
		// The context is wrapped before super so that resources, including the labels loaded next,
		// resolve in the app's chosen locale instead of the device one.
		base = LocaleContextWrapper.wrap(base, AppSettings.currentLocale());
		FilterLabels.loadLabels(base);
		super.attachBaseContext(base);
	}

	//Inicia o Cipher com a chave do AndroidKeyStore usada na autenticação por digital
	public boolean initCipher()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			try
			{
				// The AES/CBC/PKCS7Padding transformation must match the block mode and padding
				// the key was generated with in createKey, or init fails.
				cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
			}
			catch(NoSuchAlgorithmException | NoSuchPaddingException e)
			{
				throw new RuntimeException("Failed to get Cipher", e);
			}

			try
			{
				// The AndroidKeyStore has to be loaded, with a null parameter, before its entries
				// can be read.
				keyStore.load(null);
				SecretKey key = (SecretKey) keyStore.getKey("Lanvato", null);
				// In encrypt mode the keystore picks the IV, and because the key requires user
				// authentication, the cipher is unlocked by a successful fingerprint scan through
				// the CryptoObject.
				cipher.init(Cipher.ENCRYPT_MODE, key);
				return true;
			}
			catch(IOException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException | KeyStoreException | InvalidKeyException e)
			{
				e.printStackTrace();
				// Any keystore failure escapes as a RuntimeException, which onCreate catches and
				// answers by finishing.
				throw new RuntimeException("Failed to init Cipher", e);
			}
		}

		// Below API 23 no cipher exists, so onCreate skips authentication.
		return false;
	}

	//Inicia o gerenciador de chaves para gerar a chave utilizada para a
	//criptografia
	protected void createKey()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			try
			{
				keyStore = KeyStore.getInstance("AndroidKeyStore");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			KeyGenerator keyGenerator;

			try
			{
				keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			}
			catch(NoSuchAlgorithmException | NoSuchProviderException e)
			{
				throw new RuntimeException("Failed to get KeyGenerator instance", e);
			}

			try
			{
				keyStore.load(null);

				// The alias "Lanvato" is the same one initCipher reads back, and
				// setUserAuthenticationRequired makes cipher use of this key depend on user
				// authentication.
				keyGenerator.init(new KeyGenParameterSpec.Builder("Lanvato", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
						.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
						.setUserAuthenticationRequired(true)
						.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
						.build());

				keyGenerator.generateKey();
			}
			catch(NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e)
			{
				throw new RuntimeException(e);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void finishWithSuccess()
	{
		// Hands an empty Intent with RESULT_OK back to the caller.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fingerprint);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			try
			{
				FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

				// Any status other than "valid" reports RESULT_OK and finishes the screen.
				if(!FingerprintHelper.getFingerprintStatus(this).equals("valid"))
				{
					finishWithSuccess();
				}

				// createKey runs first because it fills keyStore for initCipher.
				createKey();
				if(initCipher())
				{
					FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
					FingerprintCallback helper = new FingerprintCallback(this);
					helper.startAuthentication(fingerprintManager, cryptoObject);
				}
			}
			catch(Exception e)
			{
				// Any failure, including the RuntimeExceptions thrown by the two key methods,
				// closes the activity without setting a result.
				e.printStackTrace();
				finish();
			}
		}
		else
		{
			finish();
		}
	}
}
