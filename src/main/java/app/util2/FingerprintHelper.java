package app.util2;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.settings.AppSettings;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.FingerprintActivity;
import br.com.lanvato.views.activities.SenhaAtividade;

public class FingerprintHelper
{
    /**
     * Set before either authentication screen starts. Nothing in this class resets it.
     */
    public static boolean authInProgress = false;

    /*
        Checks if the requirements to user the user's fingerprint to authenticate
        are met. For this we need to proper SDK and some security features,
        so we have to check here.
    */
    public static String getFingerprintStatus(Context context)
    {

        // FingerprintManager exists only from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // A null manager passes this check. It is reported only after the permission check, so
            // a missing permission is reported first.
            if (fingerprintManager != null && !fingerprintManager.isHardwareDetected())
            {
                return context.getString(R.string.fingerprint_not_available);
            }

            // Verifica se a permissão para utilizar o leitor biométrico foi concedida
            else if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
            {
                return context.getString(R.string.fingerprint_not_enable);
            }

            // Verifica se o usuário possui API para utilizar recursos biométricos
            else if (fingerprintManager == null) {
                return context.getString(R.string.fingerprint_not_available);
            }

            // Verifica se o usuário possui alguma digital cadastrada em seu aparelho
            else if (!fingerprintManager.hasEnrolledFingerprints())
            {
                return context.getString(R.string.fingerprint_not_registered);
            }

            // Verifica se o usuário possui algum serviço biométrico instalado
            else if (keyguardManager == null)
            {
                return context.getString(R.string.fingerprint_not_available);
            }

            else if (!keyguardManager.isKeyguardSecure())
            {
                return context.getString(R.string.fingerprint_not_enable_settings);
            }
        }
        else
        {
            return context.getString(R.string.fingerprint_not_compatible);
        }

        return "valid";
    }

    /**
     * Does nothing when neither lock is enabled. Fingerprint wins when both are enabled.
     */
    public static void launchAuthActivity(Activity activity)
    {
        if (!AppSettings.hasPassword
            && !AppSettings.fingerprintEnabled)
        {
            return;
        }

        FingerprintHelper.authInProgress = true;

        if (AppSettings.fingerprintEnabled)
        {
            Intent intent = new Intent(activity, FingerprintActivity.class);
            // Request codes 2502 and 143 must match what the calling activity checks in
            // onActivityResult.
            activity.startActivityForResult(intent, 2502);
        }
        else
        {
            Intent intent = new Intent(activity, SenhaAtividade.class);
            activity.startActivityForResult(intent, 143);
        }

    }
}
