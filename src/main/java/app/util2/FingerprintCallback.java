/*
 * Receives fingerprint results for the screen that created it. A match finishes that screen
 * through whichever of two activity types it is. Errors, failed reads and help hints are written
 * in red to its errorText view. Listening starts only when startAuthentication is called.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.FingerprintActivity;
import br.com.lanvato.views.activities.SenhaAtividade;

public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

    /**
     * Must be an Activity whose layout has errorText, because showError casts it and looks that
     * view up.
     */
    private final Context context;

    public FingerprintCallback(Context context) {
        this.context = context;
    }

    private void showError(String message) {
        TextView errorText = ((Activity) context).findViewById(R.id.errorText);
        errorText.setTextColor(ContextCompat.getColor(context, R.color.vermelho700));
        errorText.setText(message);
    }

    public void startAuthentication(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // Without the permission, this returns silently and no callback ever fires.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The two checks are independent, so a context of neither type makes a match do nothing.
        if (context instanceof FingerprintActivity)
            ((FingerprintActivity) context).finishWithSuccess();
        if (context instanceof SenhaAtividade)
            ((SenhaAtividade) context).finishWithResultOk();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        showError("Fingerprint Authentication error\n" + errString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError("Fingerprint Authentication failed.");
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        showError("Fingerprint Authentication help\n" + helpString);
    }
}
